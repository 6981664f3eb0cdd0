/*
 * Shows an introduction pager on first run, and otherwise goes straight to SplashActivity. First
 * run means the "isFirst" key in the "userInfo" preferences is empty or absent. The Start button
 * writes "1" to that key before moving on, so later launches skip the pager. While the user pages,
 * the selected position from 0 to 2 checks the matching indicator, and the Start button is visible
 * only at position 2.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckedTextView;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.LoadingPagerAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoadingActivity extends AppCompatActivity {
    @ViewInject(R.id.Start_Btn)
    private View Start_Btn;
    @ViewInject(R.id.Loading_Pager)
    private ViewPager Loading_Pager;
    @ViewInject(R.id.banner_Flag1)
    private CheckedTextView banner_Flag1;
    @ViewInject(R.id.banner_Flag2)
    private CheckedTextView banner_Flag2;
    @ViewInject(R.id.banner_Flag3)
    private CheckedTextView banner_Flag3;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        x.view().inject(this);
        //判断是否为首次使用
        mSharedPreferences = getSharedPreferences("userInfo",
                MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        // A default of "" makes an absent key count the same as an empty value, as on a fresh
        // install.
        if (mSharedPreferences.getString("isFirst", "").equals("")) {
            Start_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is committed synchronously before SplashActivity starts, so the
                    // pager is not shown on later launches.
                    mEditor.putString("isFirst", "1");
                    mEditor.commit();
                    Intent intent=new Intent(LoadingActivity.this,SplashActivity.class);
                    startActivity(intent);
                    // Finishing keeps this screen out of the back stack.
                    finish();
                }
            });
            LoadingPagerAdapter madapter = new LoadingPagerAdapter(this);
            Loading_Pager.setAdapter(madapter);
            Loading_Pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only positions 0, 1 and 2 are handled; any other position leaves the button
                    // and the indicators unchanged.
                    if (position == 2) {
                        // Start can be reached only from the last handled page.
                        Start_Btn.setVisibility(View.VISIBLE);
                        banner_Flag1.setChecked(false);
                        banner_Flag2.setChecked(false);
                        banner_Flag3.setChecked(true);
                    } else if (position == 1) {
                        Start_Btn.setVisibility(View.GONE);
                        banner_Flag1.setChecked(false);
                        banner_Flag2.setChecked(true);
                        banner_Flag3.setChecked(false);
                    } else if (position == 0) {
                        Start_Btn.setVisibility(View.GONE);
                        banner_Flag1.setChecked(true);
                        banner_Flag2.setChecked(false);
                        banner_Flag3.setChecked(false);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // On later launches none of the listeners above are set up, and this screen only
            // forwards to SplashActivity.
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
