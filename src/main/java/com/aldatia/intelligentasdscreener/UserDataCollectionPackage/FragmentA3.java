/*
 * Shows one four-option question of a wizard step and stores the answer on the shared
 * WizardActivity._ASDDataItem. onViewCreated takes entry 2 of the question array chosen by the
 * item's age category, and installs a listener that highlights the picked option and marks the
 * step as answered. isValidated then either shows the error and scrolls up, or writes a3. It uses
 * the views found in onViewCreated, so that method must run first.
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

public class FragmentA3 extends AbstractFragmentStep
{
    RadioButton radioButtonDA;
    RadioButton radioButtonSA;
    RadioButton radioButtonSD;
    RadioButton radioButtonDD;

    /**
     * Starts false and becomes true on the first selection change. Nothing in this class sets it
     * back to false.
     */
    boolean validated = false;

    TextView textViewError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Inflate the question layout
        return inflater.inflate(R.layout.fragment_step_a_questions, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //Create new ASD Data Item if upper level Activity was killed and restored again
        Utility.checkASDDataItemExisted(getActivity());

        radioButtonDA = view.findViewById(R.id.radio_button_a1_da);
        radioButtonSA = view.findViewById(R.id.radio_button_a1_sa);
        radioButtonSD = view.findViewById(R.id.radio_button_a1_sd);
        radioButtonDD = view.findViewById(R.id.radio_button_a1_dd);

        //Set Error TextView
        textViewError = view.findViewById(R.id.text_view_error_A1);

        //Initialize details TextView
        TextView textViewQuestion = view.findViewById(R.id.text_view_a1);

        // Read after the existence check, so ageCategory() runs on the shared item. A value
        // outside 0 to 3 skips the whole block, and the question keeps the layout's text.
        final int AGE_CATEGORY = WizardActivity._ASDDataItem.ageCategory();

        //Initialize question based on age category
        String question = null;

        if(AGE_CATEGORY >= 0 && AGE_CATEGORY <= 3)
        {
            switch (AGE_CATEGORY)
            {
                // Only category 0 relabels the options, with frequency wording. Categories 1 to 3
                // keep the layout's own labels.
                case 0:
                {
                    // Entry 2 is the third string, so every array read here needs at least three
                    // entries.
                    question = view.getResources().getStringArray(R.array.questions_chat)[2];

                    radioButtonDA.setText(getString(R.string.many_times_a_day));
                    radioButtonSA.setText(getString(R.string.a_few_times_a_day));
                    radioButtonSD.setText(getString(R.string.less_than_once_a_week));
                    radioButtonDD.setText(getString(R.string.never));
                    break;
                }

                case 1:
                    question = view.getResources().getStringArray(R.array.questions_child)[2];
                    break;

                case 2:
                    question = view.getResources().getStringArray(R.array.questions_adolescent)[2];
                    break;

                case 3:
                    question = view.getResources().getStringArray(R.array.questions_adult)[2];
                    break;
            }

            textViewQuestion.setText(question);
        }

        //Set View Background and TextColor of Selected RadioButton
        RadioGroup radioGroup = view.findViewById(R.id.radio_group_a1);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // All four are reset first so the previously picked option loses its highlight
                // before the new one is drawn.
                radioButtonDA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonDD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));

                radioButtonDA.setTextColor(view.getResources().getColor(R.color.textColor));
                radioButtonSA.setTextColor(view.getResources().getColor(R.color.textColor));
                radioButtonSD.setTextColor(view.getResources().getColor(R.color.textColor));
                radioButtonDD.setTextColor(view.getResources().getColor(R.color.textColor));

                // checkedId is -1 when the group is cleared. In that case no button is looked up
                // or highlighted.
                RadioButton button = checkedId != -1 ? view.findViewById(checkedId) : null;

                if (button != null)
                {
                    button.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_non_transparent));
                    button.setTextColor(view.getResources().getColor(R.color.colorPrimary));
                }

                validated = true;
            }
        });
    }

    public void onButtonClick(RadioGroup group)
    {

    }

    @Override
    public boolean isValidated()
    {
        //Scroll View is used for scrolling to the top of the page and showing the error
        ScrollView scrollView = getActivity().findViewById(R.id.scroll_view);

        // If no change has been seen yet, the error is shown, the page scrolls to its top, and a3
        // is left as it was.
        if (!validated)
        {
            //Send Error to User
            textViewError.setVisibility(View.VISIBLE);

            //Scroll to top
            scrollView.scrollTo(0, 0);
        }
        else
        {
            //Reset Error View
            textViewError.setVisibility(View.GONE);

            //Set Data Entry
            WizardActivity._ASDDataItem.a3 = (radioButtonDA.isChecked() || radioButtonSA.isChecked()) ? true : false;

            //Log the answer
            Log.v("A3" ,String.valueOf(WizardActivity._ASDDataItem.a3));
        }

        // On success only DA and SA count as yes. In category 0, "a few times a day" stores a3 as
        // true and "less than once a week" stores false. The value is logged at verbose level
        // under tag A3.
        return validated;
    }
}
