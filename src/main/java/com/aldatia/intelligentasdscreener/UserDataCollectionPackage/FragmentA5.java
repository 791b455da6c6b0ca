/*
 * Runs a single four-choice question step and records the answer in
 * WizardActivity._ASDDataItem.a5. onViewCreated uses the item's age category to pick entry 4 from
 * one of four question arrays, and attaches a listener that highlights the chosen option and sets
 * the validated flag. isValidated acts on that flag, either flagging an error or saving and
 * logging the answer. isValidated relies on the fields that onViewCreated fills.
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

public class FragmentA5 extends AbstractFragmentStep
{
    RadioButton radioButtonDA;
    RadioButton radioButtonSA;
    RadioButton radioButtonSD;
    RadioButton radioButtonDD;

    /**
     * Becomes true on any selection change and stays true; this class never clears it.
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

        // Read only after the existence check above. A category outside 0 to 3 skips the switch,
        // and the layout's own question text stays.
        final int AGE_CATEGORY = WizardActivity._ASDDataItem.ageCategory();

        //Initialize question based on age category
        String question = null;

        if(AGE_CATEGORY >= 0 && AGE_CATEGORY <= 3)
        {
            switch (AGE_CATEGORY)
            {
                // In category 0 the four labels become frequency answers; in categories 1 to 3
                // they stay as laid out.
                case 0:
                {
                    // Entry 4 is the fifth string, so each of these arrays needs at least five
                    // entries.
                    question = view.getResources().getStringArray(R.array.questions_chat)[4];

                    radioButtonDA.setText(getString(R.string.many_times_a_day));
                    radioButtonSA.setText(getString(R.string.a_few_times_a_day));
                    radioButtonSD.setText(getString(R.string.less_than_once_a_week));
                    radioButtonDD.setText(getString(R.string.never));
                    break;
                }

                case 1:
                    question = view.getResources().getStringArray(R.array.questions_child)[4];
                    break;

                case 2:
                    question = view.getResources().getStringArray(R.array.questions_adolescent)[4];
                    break;

                case 3:
                    question = view.getResources().getStringArray(R.array.questions_adult)[4];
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
                // Clearing every option's style before highlighting the new pick keeps exactly one
                // option highlighted.
                radioButtonDA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonDD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));

                radioButtonDA.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonSA.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonSD.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonDD.setTextColor(view.getResources().getColor(R.color.text_color));

                // -1 signals an empty group, so the lookup and the highlight are skipped.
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

        // While no choice has been made, the error appears, the page scrolls to the top, and a5 is
        // not written.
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
            WizardActivity._ASDDataItem.a5 = (radioButtonDA.isChecked() || radioButtonSA.isChecked()) ? true : false;

            //Log the answer
            Log.v("A5" ,String.valueOf(WizardActivity._ASDDataItem.a5));
        }

        // When true, a5 holds whether DA or SA is checked. In category 0, "a few times a day"
        // gives true and "less than once a week" gives false. The value is logged under tag A5.
        return validated;
    }
}
