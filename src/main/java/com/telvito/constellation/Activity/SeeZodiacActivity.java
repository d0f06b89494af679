/*
 * Lookup screen: tapping showTime opens a date picker, and the picked date is shown in the time
 * label and passed to showResult. showResult fills the solar date, lunar date, Chinese zodiac and
 * constellation labels. The zodiac label can be tapped to switch between the two
 * ZodiacUtils.getZodiac modes, with the view tag recording which mode is on screen.
 */
package com.telvito.constellation.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.Utils.DatePickerDialog;
import com.telvito.constellation.model.BirthDate;
import com.telvito.constellation.model.ZodiacUtils;
import com.telvito.constellation.model.ConstellationStore;

public class SeeZodiacActivity extends BaseActivity {

    private TextView solarText;
    private TextView lunarText;
    private TextView zodiacText;
    private TextView constellationText;
    String TAG = "SeeZodiacActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seezodiac_layout);
        setTitle("生肖星座查询");
        solarText = (TextView) findViewById(R.id.solar);
        lunarText = (TextView) findViewById(R.id.lunar);
        zodiacText = (TextView) findViewById(R.id.shengxiao);
        constellationText = (TextView) findViewById(R.id.xingzuo);
        final TextView timeText = (TextView) findViewById(R.id.time);
        findViewById(R.id.showTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(SeeZodiacActivity.this).show(false, new DatePickerDialog.DateTimePickedListener() {
                    @Override
                    public void onPicked(BirthDate date) {
                        // The result container is made visible on every pick.
                        findViewById(R.id.container).setVisibility(View.VISIBLE);
                        // The label echoes the date in the calendar the user picked it in.
                        if (date.isLunar()) {
                            timeText.setText(date.getLunarText());
                        } else {
                            timeText.setText(date.getSolarText());
                        }
                        showResult(date);
                    }
                });
            }
        });



    }

    /**
     * A null date leaves the labels untouched. Each call replaces the zodiac click listener, so
     * the toggle always works on the latest date.
     */
    public void showResult(final BirthDate birthDate) {

        if (null != birthDate) {
            solarText.setVisibility(View.VISIBLE);
            lunarText.setVisibility(View.VISIBLE);
            zodiacText.setVisibility(View.VISIBLE);
            constellationText.setVisibility(View.VISIBLE);
            solarText.setText("公历(阳历)：" + birthDate.getSolarText());
            lunarText.setText("农历(阴历):" + birthDate.getLunarText());
            zodiacText.setText("生肖（按春节）：" + ZodiacUtils.getZodiac(birthDate.getSolarDate(), false));
            // The tag starts at the false mode, which matches the text just set, so the first tap
            // switches to the true mode.
            zodiacText.setTag("a");
            zodiacText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag, not the text, records the current mode; any tag other than "lichun"
                    // counts as the false mode.
                    if (zodiacText.getTag().equals("lichun")) {
                        zodiacText.setText("生肖（按春节）：" + ZodiacUtils.getZodiac(birthDate.getSolarDate(), false));
                        zodiacText.setTag("a");
                    } else {
                        zodiacText.setText("生肖（按立春）：" + ZodiacUtils.getZodiac(birthDate.getSolarDate(), true));
                        zodiacText.setTag("lichun");
                    }
                }
            });
            // The constellation is looked up by solar month and day, so a lunar date is first
            // turned into its solar form; a solar date uses its own month and day directly.
            if (birthDate.isLunar()) {
                ConstellationStore solar = birthDate.getSolarDate();
                constellationText.setText("星座：" + ZodiacUtils.getConstellation(solar.getMonth(), solar.getDay()));
            } else {

                constellationText.setText("星座：" + ZodiacUtils.getConstellation(birthDate.getMonth(), birthDate.getDay()));
            }
        }
    }
}
