/*
 * Fills four text views from the birth info MyApplication holds, once when the view is created and
 * again on every resume. Missing or incomplete info blanks three of the views and puts a prompt in
 * the name line.
 */
package com.telvito.constellation.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvito.constellation.Activity.MyApplication;
import com.telvito.constellation.R;
import com.telvito.constellation.model.Contact;

/**
 * First tab: the user's own birth info (name, birthday, star sign, zodiac animal).
 */
public class HomeFragment extends BaseFragment {
    private TextView nameText;
    private TextView birthText;
    private TextView constellationText;
    private TextView zodiacText;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_home, container, false);
        nameText = (TextView) rootView.findViewById(R.id.homeName);
        birthText = (TextView) rootView.findViewById(R.id.homeBirth);
        constellationText = (TextView) rootView.findViewById(R.id.homeConstellation);
        zodiacText = (TextView) rootView.findViewById(R.id.homeZodiac);
        // The first fill happens here, and onResume then runs the same refresh again.
        refresh();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, as the Me tab is, so an edited profile shows on return.
        refresh();
    }

    /** Shows the stored birth info again; without one, asks for it. */
    public void refresh() {
        // refresh is public and can be called before onCreateView has bound the views; nameText
        // stays null until then, so such a call does nothing.
        if (nameText == null) {
            return;
        }
        Contact contact = MyApplication.getInstance().getBirthInfo();
        if (contact == null || !contact.isComplete()) {
            nameText.setText("请完善资料");
            birthText.setText("");
            constellationText.setText("");
            zodiacText.setText("");
            return;
        }
        // Gender 1 gets ♂ and any other value gets ♀, so "Ann" with gender 2 shows "Ann ♀".
        nameText.setText(contact.getName() + (contact.getGender() == 1 ? " ♂" : " ♀"));
        birthText.setText("生日：" + contact.getBirthText());
        constellationText.setText("星座：" + contact.getSummaryText());
        zodiacText.setText(contact.getDetailText());
    }
}
