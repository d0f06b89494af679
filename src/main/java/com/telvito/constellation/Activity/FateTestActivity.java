package com.telvito.constellation.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvito.constellation.R;

/**
 * The fate-test tools: date lookup of zodiac and star sign, the star-sign pair test and the
 * zodiac pair match, each opened from its row.
 */
public class FateTestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fatetest_layout);
        setTitle("趣味测试");
        open(R.id.seeZodiac, SeeZodiacActivity.class);
        open(R.id.xingzuoTest, XingZuoActivity.class);
        open(R.id.shengxiaoTest, ShengxiaoActivity.class);
    }

    private void open(int rowId, final Class<?> screen) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FateTestActivity.this, screen));
            }
        });
    }
}
