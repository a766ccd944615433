package magpie.com.magpie.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lordaza.utils.CommonUtils;

import java.util.List;

import magpie.com.magpie.R;
import magpie.com.magpie.models.PersonalAssistantModel.Service.Helpline;

/**
 * Rows of the card's helplines: name and number. A tap calls the number.
 */
public class HelplineAdapter extends ArrayAdapter<Helpline> {

    public HelplineAdapter(Context context, List<Helpline> helplines) {
        super(context, 0, helplines);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
            : LayoutInflater.from(getContext()).inflate(R.layout.magpie_com_magpie_pa_helpline_row, parent, false);
        final Helpline helpline = getItem(position);
        ((TextView) view.findViewById(R.id.paHelplineName)).setText(helpline.getName());
        ((TextView) view.findViewById(R.id.paHelplineNumber)).setText(helpline.getNumber());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.makePhoneCall(getContext(), helpline.getNumber());
            }
        });
        return view;
    }
}
