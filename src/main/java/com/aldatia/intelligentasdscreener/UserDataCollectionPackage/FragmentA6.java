/*
 * Handles one four-option question in the wizard and saves the outcome to
 * WizardActivity._ASDDataItem.a6. onViewCreated picks entry 5 of the question array that matches
 * the age category, and registers a listener that restyles the options and notes that an answer
 * exists. isValidated uses that note to show an error or to store and log the answer. isValidated
 * needs the views bound in onViewCreated.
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

public class FragmentA6 extends AbstractFragmentStep
{
    RadioButton radioButtonDA;
    RadioButton radioButtonSA;
    RadioButton radioButtonSD;
    RadioButton radioButtonDD;

    /**
     * Turned on by the first checked change and left on; nothing here turns it off.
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

        // Evaluated after the shared item has been checked. Values 0 to 3 select a question array;
        // anything else leaves the layout's default question.
        final int AGE_CATEGORY = WizardActivity._ASDDataItem.ageCategory();

        //Initialize question based on age category
        String question = null;

        if(AGE_CATEGORY >= 0 && AGE_CATEGORY <= 3)
        {
            switch (AGE_CATEGORY)
            {
                // Only this case changes the option labels, to frequency wording; categories 1 to
                // 3 use the labels from the layout.
                case 0:
                {
                    // Entry 5 is the sixth string, so each array read here requires six or more
                    // entries.
                    question = view.getResources().getStringArray(R.array.questions_chat)[5];

                    radioButtonDA.setText(getString(R.string.many_times_a_day));
                    radioButtonSA.setText(getString(R.string.a_few_times_a_day));
                    radioButtonSD.setText(getString(R.string.less_than_once_a_week));
                    radioButtonDD.setText(getString(R.string.never));
                    break;
                }

                case 1:
                    question = view.getResources().getStringArray(R.array.questions_child)[5];
                    break;

                case 2:
                    question = view.getResources().getStringArray(R.array.questions_adolescent)[5];
                    break;

                case 3:
                    question = view.getResources().getStringArray(R.array.questions_adult)[5];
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
                // Every option is first restored to the plain style so that only the newly checked
                // one ends up highlighted.
                radioButtonDA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonDD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));

                radioButtonDA.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonSA.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonSD.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonDD.setTextColor(view.getResources().getColor(R.color.text_color));

                // With -1, nothing is checked, so no button is fetched or highlighted.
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

        // With no selection made yet, the error shows, the page scrolls to the top, and a6 stays
        // unchanged.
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
            WizardActivity._ASDDataItem.a6 = (radioButtonDA.isChecked() || radioButtonSA.isChecked()) ? true : false;

            //Log the answer
            Log.v("A6" ,String.valueOf(WizardActivity._ASDDataItem.a6));
        }

        // A true result has set a6 from the first two options: in category 0, "many times a day"
        // gives true and "never" gives false. The value is logged under tag A6.
        return validated;
    }
}
