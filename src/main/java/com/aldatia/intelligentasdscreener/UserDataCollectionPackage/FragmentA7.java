/*
 * Displays one four-choice question step and writes the chosen answer to
 * WizardActivity._ASDDataItem.a7. onViewCreated reads entry 6 of the question array for the item's
 * age category, and wires a listener that highlights the picked option and marks the step
 * answered. isValidated then shows an error, or it records and logs a7. isValidated uses the view
 * fields that onViewCreated assigns.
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

public class FragmentA7 extends AbstractFragmentStep
{
    RadioButton radioButtonDA;
    RadioButton radioButtonSA;
    RadioButton radioButtonSD;
    RadioButton radioButtonDD;

    /**
     * Set true by the change listener after the first pick and never cleared in this class.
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

        // Read once the shared item has been checked. A category outside 0 to 3 skips the block,
        // and the layout's question text remains.
        final int AGE_CATEGORY = WizardActivity._ASDDataItem.ageCategory();

        //Initialize question based on age category
        String question = null;

        if(AGE_CATEGORY >= 0 && AGE_CATEGORY <= 3)
        {
            switch (AGE_CATEGORY)
            {
                // Category 0 alone replaces the labels, here with always, usually, rarely and
                // never; the other categories keep the layout's labels.
                case 0:
                {
                    // Entry 6 is the seventh string, so every array read here needs at least seven
                    // entries.
                    question = view.getResources().getStringArray(R.array.questions_chat)[6];

                    radioButtonDA.setText(getString(R.string.always));
                    radioButtonSA.setText(getString(R.string.usually));
                    radioButtonSD.setText(getString(R.string.rarely));
                    radioButtonDD.setText(getString(R.string.never));
                    break;
                }

                case 1:
                    question = view.getResources().getStringArray(R.array.questions_child)[6];
                    break;

                case 2:
                    question = view.getResources().getStringArray(R.array.questions_adolescent)[6];
                    break;

                case 3:
                    question = view.getResources().getStringArray(R.array.questions_adult)[6];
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
                // Resetting all four to the plain look first ensures that a previously chosen
                // option does not stay highlighted.
                radioButtonDA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonDD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));

                radioButtonDA.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonSA.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonSD.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonDD.setTextColor(view.getResources().getColor(R.color.text_color));

                // -1 means the group holds no checked button, so the highlight step is skipped.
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

        // Without any selection, the error is displayed, the page scrolls to the top, and a7 is
        // not set.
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
            WizardActivity._ASDDataItem.a7 = (radioButtonDA.isChecked() || radioButtonSA.isChecked()) ? true : false;

            //Log the answer
            Log.v("A7" ,String.valueOf(WizardActivity._ASDDataItem.a7));
        }

        // After success, DA or SA means true: in category 0, "usually" stores a7 as true and
        // "rarely" stores false. The value is logged under tag A7.
        return validated;
    }
}
