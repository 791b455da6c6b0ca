/*
 * Shows the ninth screening question (index 8 of an age-specific question array) on the shared
 * four-option layout and turns the answer into a boolean. onViewCreated chooses the question by
 * age category and, for category 0, relabels the options. It also attaches a listener that
 * highlights the checked option and marks the step answered. When the wizard calls isValidated, an
 * unanswered step shows the error and scrolls the wizard up. An answered step stores a9 in the
 * shared WizardActivity._ASDDataItem.
 */
package com.aldatia.intelligentasdscreener.UserDataCollectionPackage;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldatia.intelligentasdscreener.R;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

public class FragmentA9 extends AbstractFragmentStep {

    /**
     * Set to true by the group listener on any change and never cleared here, so one selection is
     * enough for isValidated to pass.
     */
    boolean validated =false;
    TextView textViewError ;

    RadioButton radioButtonDA,radioButtonSD,radioButtonSA,radioButtonDD;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_step_a_questions, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Called before WizardActivity._ASDDataItem is dereferenced for ageCategory() below.
        Utility.checkASDDataItemExisted(getActivity());

        // These ids are the a1-named ones from the shared fragment_step_a_questions layout that
        // all question steps inflate.
        RadioGroup radioGroupA1 = view.findViewById(R.id.radio_group_a1);

        radioButtonDA = view.findViewById(R.id.radio_button_a1_da);
        radioButtonSA = view.findViewById(R.id.radio_button_a1_sa);
        radioButtonSD = view.findViewById(R.id.radio_button_a1_sd);
        radioButtonDD = view.findViewById(R.id.radio_button_a1_dd);
        textViewError = view.findViewById(R.id.text_view_error_A1);
        TextView textViewA1 = view.findViewById(R.id.text_view_a1);
        String question = "";


        // Values 0 to 3 each select one question array. Any other value leaves the layout's
        // default question text. Index 8 requires at least nine entries per array. For example,
        // ageCategory 0 reads questions_chat[8].
        int ageCategory = WizardActivity._ASDDataItem.ageCategory();
        if (ageCategory >= 0 && ageCategory <= 3) {
            switch (ageCategory) {
                case 0:
                    question = view.getResources().getStringArray(R.array.questions_chat)[8];
                    // Category 0 swaps in frequency wording for the four options. The other
                    // categories show the layout's own labels.
                    radioButtonDA.setText(getString(R.string.many_times_a_day));
                    radioButtonSA.setText(getString(R.string.a_few_times_a_day));
                    radioButtonSD.setText(getString(R.string.less_than_once_a_week));
                    radioButtonDD.setText(getString(R.string.never));

                    break;
                case 1:
                    question = view.getResources().getStringArray(R.array.questions_child)[8];
                    break;
                case 2:
                    question = view.getResources().getStringArray(R.array.questions_adolescent)[8];
                    break;
                case 3:
                    question = view.getResources().getStringArray(R.array.questions_adult)[8];
                    break;
            }
            textViewA1.setText(question);
        }

        radioGroupA1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // All four buttons are reset to the unselected background and text colour before
                // the checked one is restyled, so earlier highlights do not remain.
                radioButtonDA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonDD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));

                radioButtonDA.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonSA.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonSD.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonDD.setTextColor(view.getResources().getColor(R.color.text_color));

                // A cleared group reports checkedId -1 (View.NO_ID), for which findViewById
                // returns null, so only a real button is highlighted.
                RadioButton radioButton = view.findViewById(checkedId);
                if (radioButton != null){
                    radioButton.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_non_transparent));
                    radioButton.setTextColor(view.getResources().getColor(R.color.colorPrimary));
                }

                // This is reached on every change, even a cleared group, since it is outside the
                // null check.
                validated = true;
            }
        });

    }

    public void onButtonClick(RadioGroup radioGroup){

    }
    @Override
    public boolean isValidated() {

        // The scroll view is part of the activity's layout, so it is found through getActivity()
        // rather than this fragment's view.
        ScrollView scrollView = getActivity().findViewById(R.id.scroll_view);
        if (!validated){

            textViewError.setVisibility(View.VISIBLE);
            scrollView.scrollTo(0,0);
        }else {
            textViewError.setVisibility(View.GONE);
            // True only for the DA or SA button. For example, picking SD stores a9 = false.
            WizardActivity._ASDDataItem.a9 = radioButtonDA.isChecked() || radioButtonSA.isChecked();
            Log.v("A9", String.valueOf(WizardActivity._ASDDataItem.a9));

        }

        return validated;
    }
}
