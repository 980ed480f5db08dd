/*
 * Shows a finished connection report. onCreateView inflates the layout, fills the speed and time
 * texts from the fragment arguments, shows the node's icon and English title, and plays an APNG
 * asset over the action button. The node bean read from the arguments is the one that onClick
 * later sends to MoodChainActivity, after which the host activity is finished.
 */
package app.mood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.mood.AppUtils;
import com.belvevel.feeling.activities.MoodChainActivity;
import com.belvevel.feeling.mooddata.ListNode;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;

import vpn.reliable.moodchain.R;

public class MoodDisplayFragment extends MoodBaseFragment implements View.OnClickListener {
    public APNGDrawable animDrawable;

    public Chronometer moodChronometer;
    public TextView reportDownloadText;
    public TextView reportUploadText;
    public ImageView countryIcon;
    public TextView countryNameText;

    public ListNode.ListNodeBean listNodeBean;
    public RelativeLayout gopButton;
    public ImageView reportBtGopAnim;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mood_dis_fragment, container, false);

        moodChronometer = root.findViewById(R.id.mood_chr);
        reportDownloadText = root.findViewById(R.id.mood_report_download);

        // This assigns a field declared in MoodBaseFragment, not one of this class's own fields.
        adContainer = root.findViewById(R.id.mood_frag);

        reportUploadText = root.findViewById(R.id.mood_report_up);
        countryIcon = root.findViewById(R.id.mood_report_country_icon);
        countryNameText = root.findViewById(R.id.mood_report_country_name);
        TextView countryStatusText = root.findViewById(R.id.mood_report_country_status);
        TextView downloadTestText = root.findViewById(R.id.mood_report_download_test);
        gopButton = root.findViewById(R.id.report_bt_gop);
        reportBtGopAnim = root.findViewById(R.id.report_bt_gop_anim);

        gopButton.setOnClickListener(this);

        // AssetStreamLoader needs a context, so a detached fragment gets no animation and
        // animDrawable stays null, which onDestroy checks for.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AssetStreamLoader loader = new AssetStreamLoader(activity,"apngDrawableBtn.png");
            animDrawable = new APNGDrawable(loader);
            reportBtGopAnim.setImageDrawable(animDrawable);
            // Auto-play is switched off, and playback is begun by the explicit start() call that
            // follows.
            animDrawable.setAutoPlay(false);
            animDrawable.start();
        }

        Bundle args = getArguments();
        // Without arguments the texts keep their layout defaults and listNodeBean stays null, so a
        // later click sends a null bean.
        if (args == null) return root;

        // This key is the same one onClick uses for the extra, so the bean is passed on unchanged.
        listNodeBean = (ListNode.ListNodeBean)args.getSerializable("sp_mood_go_to_act_bean");
        String reportValue = args.getString("sp_mood_go_to_act_report_download");
        String reportValueUp = args.getString("sp_mood_go_to_act_report_upload");
        String reportTime = args.getString("sp_mood_go_to_act_report_time");

        //set time and download and upload speed value
        reportDownloadText.setText(reportValue);
        reportUploadText.setText(reportValueUp);
        moodChronometer.setText(reportTime);

        //set country name and icon
        if (listNodeBean == null) return root;
        countryIcon.setImageResource(AppUtils.getMipmapId(getContext(), listNodeBean.getSweetlyName()));
        // Only the "en" entry of the title map is shown, and a missing entry sets null text.
        countryNameText.setText(listNodeBean.getNodeTitle().get("en"));

        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The drawable is null when no activity was attached during onCreateView.
        if (animDrawable != null) {
            animDrawable.stop();
        }
    }

    @Override
    public final void onClick(View v) {
        // Clicks that arrive after the fragment has detached are ignored as well, since
        // getActivity() is then null.
        if (v.getId() != R.id.report_bt_gop || getActivity() == null) return;

        Intent intent = new Intent(getActivity(), MoodChainActivity.class);
        intent.putExtra("sp_mood_go_to_act_bean", listNodeBean);
        intent.putExtra("sp_mood_go_to_act_code", 100);
        startActivity(intent);
        // Finishing the host removes it from the back stack, so going back from MoodChainActivity
        // does not return to this report.
        getActivity().finish();
    }


}
