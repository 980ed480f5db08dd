/*
 * Screen shown after a failed connection: it shows the chosen server's flag and English name, read
 * from the fragment arguments, and offers two buttons. Cancel reopens MoodChainActivity with that
 * node and code 100, while Yes opens MoodChainNodeActivity. Either way the host activity then
 * finishes. Ad handling is inherited from MoodBaseFragment, which relies on adContainer being
 * assigned here.
 */
package app.mood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.mood.AppUtils;

import com.belvevel.feeling.activities.MoodChainActivity;
import com.belvevel.feeling.activities.MoodChainNodeActivity;
import com.belvevel.feeling.mooddata.ListNode;

import vpn.reliable.moodchain.R;

public class MoodFailFragment extends MoodBaseFragment implements View.OnClickListener{
    public TextView countryNameText;
    public ImageView countryIcon;
    public TextView yesButton;
    public TextView cancelButton;
    /**
     * Read from the arguments; it may stay null and is then passed on as a null extra.
     */
    public ListNode.ListNodeBean moodNode;



    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mood_fail_fragment, container, false);
        countryIcon = root.findViewById(R.id.mood_report_country_icon);
        countryNameText = root.findViewById(R.id.mood_report_country_name);
        TextView countryStatusText = root.findViewById(R.id.mood_report_country_status);
        cancelButton = root.findViewById(R.id.report_test_cancel);
        yesButton = root.findViewById(R.id.report_test_yes);
        // Must be assigned here so MoodBaseFragment.onResume has a container when it runs.
        adContainer = root.findViewById(R.id.mood_frag);
        cancelButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        Bundle args = getArguments();
        if (args != null) {
            // Same key as the extra onClick sends, so the node round-trips between screens.
            moodNode = (ListNode.ListNodeBean) args.getSerializable("sp_mood_go_to_act_bean");
            if (moodNode != null) {
                countryIcon.setImageResource(AppUtils.getMipmapId(getContext(), moodNode.getSweetlyName()));
                // Only the "en" entry of the title is shown.
                countryNameText.setText(moodNode.getNodeTitle().get("en"));
            }
        }
        return root;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.report_test_cancel:
                // getActivity is null once the fragment is detached; returning avoids building an
                // intent without a context.
                if (getActivity() != null) {
                    intent = new Intent(getActivity(), MoodChainActivity.class);
                    intent.putExtra("sp_mood_go_to_act_bean", moodNode);
                    intent.putExtra("sp_mood_go_to_act_code", 100);
                } else {
                    return;
                }
            break;
            case R.id.report_test_yes:
            if (getActivity() != null) {
                intent = new Intent(getActivity(), MoodChainNodeActivity.class);
            } else {
                return;
            }
            break;
            default:
                // Other view ids return, so intent is never null when startActivity runs.
                return;
        }

        startActivity(intent);
        // Finishing the host removes this screen from the back stack.
        getActivity().finish();
    }

}
