/*
 * Holds one good's evaluation: its id, a numeric rating and a comment, which starts as an empty
 * string rather than null.
 */
package draberia.jpyinglian.com.littlerocket_cus.utils;

public class EvaluateGoodsLIstOb {
    private String Goodid;
    private int GoodRating;
    private String Comment = "";


    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getGoodid() {
        return Goodid;
    }

    public void setGoodid(String goodid) {
        Goodid = goodid;
    }

    public int getGoodRating() {
        return GoodRating;
    }

    public void setGoodRating(int goodRating) {
        GoodRating = goodRating;
    }
}
