/*
 * Holds the user details returned by login: token, member id, avatar, name, mobile number and
 * greeting, each as a string with a getter and setter.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 登录成功后返回的用户信息
 */
public class LoginResultInfo {
    /*登录令牌*/
    private String token;
    /*用户id*/
    private String member_id;
    /*用户头像*/
    private String member_avatar;
    /*用户名*/
    private String member_name;
    /*手机号*/
    private String member_mobile;
    /*问候语*/
    private String greeting;

    /**
     * Every field here is null until set, so read the token and member id only after the object
     * has been filled.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    /**
     * The mobile number is kept as text, which preserves any leading zero or plus sign that a
     * numeric type would drop.
     */
    public String getMember_mobile() {
        return member_mobile;
    }

    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
    }

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }
}
