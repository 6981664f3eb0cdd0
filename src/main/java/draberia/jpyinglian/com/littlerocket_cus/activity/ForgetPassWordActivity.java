/*
 * Reuses the whole registration flow. The initializer swaps in its own layout and endpoint before
 * onCreate reads them.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

/**
 * 找回密码：与注册相同的流程（手机号、验证码、新密码），提交重置密码接口，成功后回到登录
 */
public class ForgetPassWordActivity extends RegisterActivity {
    {
        layoutId = draberia.jpyinglian.com.littlerocket_cus.R.layout.activity_forget_pass_word;
        method = "mk.user.resetPassword.post";
    }
}
