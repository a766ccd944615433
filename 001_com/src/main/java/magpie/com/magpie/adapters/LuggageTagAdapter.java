package magpie.com.magpie.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import magpie.com.magpie.R;
import magpie.com.magpie.models.LuggageTagModel;
import magpie.com.magpie.services.traceMe.TraceMeActivity;

/**
 * Rows of the user's luggage tags: serial number and the contact's name.
 */
public class LuggageTagAdapter extends ArrayAdapter<LuggageTagModel.Tag> {

    public LuggageTagAdapter(TraceMeActivity activity, List<LuggageTagModel.Tag> tags) {
        super(activity, 0, tags);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
            : LayoutInflater.from(getContext()).inflate(R.layout.magpie_com_magpie_luggage_tag_row, parent, false);
        LuggageTagModel.Tag tag = getItem(position);
        ((TextView) view.findViewById(R.id.luggageTagSerial)).setText(tag.getSerial_number());
        ((TextView) view.findViewById(R.id.luggageTagContact)).setText(tag.getContact_first_name() + " " + tag.getContact_surname());
        return view;
    }
}
