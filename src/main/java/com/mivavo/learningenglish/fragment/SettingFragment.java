/*
 * Builds the settings view and binds two spinners and a checkbox straight to ReferenceControl
 * values. Each control is first set from the stored value, and its listener writes back only when
 * the user's choice differs. The favourite reminder is rescheduled when its interval changes; a
 * language change only stores the name and code, and nothing here re-applies the locale.
 */
package com.mivavo.learningenglish.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.Util;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.controller.ReferenceControl;

import java.util.Arrays;

/**
 * The settings: the language (the app's texts and the translations shown), the favourite-word
 * reminder's period and its sound.
 */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        String[] languageNames = getResources().getStringArray(R.array.language_names);
        // language_names and language_codes must match the language spinner's entries position for
        // position, since the selected position indexes both arrays.
        String[] languageCodes = getResources().getStringArray(R.array.language_codes);
        int[] intervals = getResources().getIntArray(R.array.interval_values);

        Spinner spLanguage = view.findViewById(R.id.sp_language);
        // indexOf gives -1 when the stored code is not in the list, and Math.max turns that into
        // the first entry.
        spLanguage.setSelection(Math.max(0, Arrays.asList(languageCodes).indexOf(UtilLanguage.getLanguageCode(requireContext()))));
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selected, int position, long id) {
                // A spinner also reports its selection once after layout; comparing with the
                // stored code keeps that first call from rewriting anything.
                if (!languageCodes[position].equals(UtilLanguage.getLanguageCode(requireContext()))) {
                    ReferenceControl.setLanguage(requireContext(), languageNames[position]);
                    ReferenceControl.setLanguageCode(requireContext(), languageCodes[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner spInterval = view.findViewById(R.id.sp_interval);
        // No match leaves the spinner on its first entry; with repeated values the last match
        // wins.
        for (int i = 0; i < intervals.length; i++) {
            if (intervals[i] == ReferenceControl.getIntervalHaftHourReminder(requireContext())) {
                spInterval.setSelection(i);
            }
        }
        spInterval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selected, int position, long id) {
                if (intervals[position] != ReferenceControl.getIntervalHaftHourReminder(requireContext())) {
                    ReferenceControl.setIntervalHaftHourReminder(requireContext(), intervals[position]);
                    // Called after the new interval is stored, since the call is given no interval
                    // of its own.
                    Util.setAlarmLearnWordFav(requireContext());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        CheckBox cbSound = view.findViewById(R.id.cb_sound);
        // Stored as 1 for on and 0 for off; the reminder receivers treat only 1 as sound on.
        cbSound.setChecked(ReferenceControl.getSoundRemind(requireContext()) == 1);
        cbSound.setOnCheckedChangeListener((button, checked) ->
                ReferenceControl.setSoundRemind(requireContext(), checked ? 1 : 0));
        return view;
    }
}
