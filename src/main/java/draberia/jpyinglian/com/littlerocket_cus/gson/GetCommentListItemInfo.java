/*
 * Holds one goods review: reviewer name, text, time, score and avatar, each as a string with a
 * getter and setter.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 一条商品评价
 */
public class GetCommentListItemInfo {
    /*评价人*/
    private String geval_frommembername;
    /*评价内容*/
    private String geval_content;
    /*评价时间（秒）*/
    private String geval_addtime;
    /*评分*/
    private String geval_scores;
    /*用户头像*/
    private String member_avatar;

    public String getGeval_frommembername() {
        return geval_frommembername;
    }

    public void setGeval_frommembername(String geval_frommembername) {
        this.geval_frommembername = geval_frommembername;
    }

    public String getGeval_content() {
        return geval_content;
    }

    public void setGeval_content(String geval_content) {
        this.geval_content = geval_content;
    }

    /**
     * The time is seconds held as text; multiply by 1000 after parsing to get the milliseconds
     * that java.util.Date expects, so 1500000000 becomes 1500000000000.
     */
    public String getGeval_addtime() {
        return geval_addtime;
    }

    public void setGeval_addtime(String geval_addtime) {
        this.geval_addtime = geval_addtime;
    }

    /**
     * The score is also text, so parse it before using it as a number or rating.
     */
    public String getGeval_scores() {
        return geval_scores;
    }

    public void setGeval_scores(String geval_scores) {
        this.geval_scores = geval_scores;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }
}
