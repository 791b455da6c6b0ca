/*
 * Shows the eighth screening question (index 7 of an age-specific question array) on the shared
 * four-option question layout and records the answer as a boolean. onViewCreated picks the
 * question text by age category, relabels the options for category 0, and registers a listener
 * that highlights the chosen option and sets `validated`. The wizard later calls isValidated,
 * which reads that flag. If no option was picked, it shows the error text and scrolls the wizard
 * to the top. Otherwise it writes a8 into the shared WizardActivity._ASDDataItem.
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

public class FragmentA8 extends AbstractFragmentStep {

    /**
     * Starts false and becomes true on the first checked change in the group. Nothing here sets it
     * back to false, so once any option has been chosen the step passes.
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

        // Runs before the age lookup below, which dereferences WizardActivity._ASDDataItem
        // directly.
        Utility.checkASDDataItemExisted(getActivity());


        // The a1-named ids belong to fragment_step_a_questions, the layout every question step
        // inflates, so they are the same here as in the other question steps.
        RadioGroup radioGroupA1 = view.findViewById(R.id.radio_group_a1);
        radioButtonDA = view.findViewById(R.id.radio_button_a1_da);
        radioButtonSA = view.findViewById(R.id.radio_button_a1_sa);
        radioButtonSD = view.findViewById(R.id.radio_button_a1_sd);
        radioButtonDD = view.findViewById(R.id.radio_button_a1_dd);

        textViewError = view.findViewById(R.id.text_view_error_A1);
        TextView textViewA1 = view.findViewById(R.id.text_view_a1);

        String question = "";

        // Only categories 0 to 3 choose a question array. Outside that range, the question view
        // keeps the text from the layout. Each array needs at least eight entries for index 7. For
        // example, ageCategory 2 reads questions_adolescent[7].
        int ageCategory = WizardActivity._ASDDataItem.ageCategory();
        if (ageCategory >= 0 && ageCategory <= 3) {
            switch (ageCategory) {
                case 0:
                    question = view.getResources().getStringArray(R.array.questions_chat)[7];
                    // Only category 0 replaces the button labels. Categories 1 to 3 keep the
                    // labels defined in the layout.
                    radioButtonDA.setText(getString(R.string.very_typical));
                    radioButtonSA.setText(getString(R.string.quite_typical));
                    radioButtonSD.setText(getString(R.string.very_unusuall));
                    radioButtonDD.setText(getString(R.string.dont_speak));

                    break;
                case 1:
                    question = view.getResources().getStringArray(R.array.questions_child)[7];
                    break;
                case 2:
                    question = view.getResources().getStringArray(R.array.questions_adolescent)[7];
                    break;
                case 3:
                    question = view.getResources().getStringArray(R.array.questions_adult)[7];
                    break;
            }
            textViewA1.setText(question);
        }

        radioGroupA1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every button is first reset to the transparent, default-colour look, so after
                // each change only the checked button stays highlighted.
                radioButtonDA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonDD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));

                radioButtonDA.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonSA.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonSD.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonDD.setTextColor(view.getResources().getColor(R.color.text_color));

                // When the group is cleared, checkedId is -1 (View.NO_ID) and findViewById returns
                // null. That is why the highlight is guarded.
                RadioButton radioButton = view.findViewById(checkedId);
                if (radioButton != null){
                    radioButton.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_non_transparent));
                    radioButton.setTextColor(view.getResources().getColor(R.color.colorPrimary));
                }

                // This is set on every checked change, including a cleared group, because the null
                // guard above does not cover it.
                validated = true;
            }
        });

    }

    public void onButtonClick(RadioGroup radioGroup){

    }
    @Override
    public boolean isValidated() {

        // The scroll view belongs to the wizard activity, not this fragment's view, so it is
        // looked up through getActivity().
        ScrollView scrollView = getActivity().findViewById(R.id.scroll_view);
        if (!validated){

            textViewError.setVisibility(View.VISIBLE);
            scrollView.scrollTo(0,0);
        }else {
            textViewError.setVisibility(View.GONE);
            // DA or SA gives true, and SD or DD gives false. For example, choosing the DD button
            // stores a8 = false.
            WizardActivity._ASDDataItem.a8 = radioButtonDA.isChecked() || radioButtonSA.isChecked();
            Log.v("A8",String.valueOf(WizardActivity._ASDDataItem.a8));

        }

        return validated;
    }
}
