package magpie.com.magpie.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import magpie.com.magpie.R;
import magpie.com.magpie.models.PersonalDetailsModel;

/**
 * Rows of the personal documents browser: either the subdirectories of a directory (folder icon
 * and name) or its documents (document icon and file name).
 */
public class PersonalDetailsAdapter extends BaseAdapter {

    private final Context context;
    private final List<?> items;
    private final boolean documents;

    public PersonalDetailsAdapter(Context context, List<PersonalDetailsModel.Data> directories) {
        this.context = context;
        this.items = directories;
        this.documents = false;
    }

    public PersonalDetailsAdapter(List<PersonalDetailsModel.Document> documents, Activity activity) {
        this.context = activity;
        this.items = documents;
        this.documents = true;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
            : LayoutInflater.from(context).inflate(R.layout.magpie_com_magpie_personal_details_row, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.personalDetailsRowIcon);
        TextView name = (TextView) view.findViewById(R.id.personalDetailsRowName);
        if (documents) {
            icon.setImageResource(R.drawable.magpie_com_magpie_document_icon);
            name.setText(((PersonalDetailsModel.Document) items.get(position)).getFilename());
        } else {
            icon.setImageResource(R.drawable.magpie_com_magpie_folder_icon);
            name.setText(((PersonalDetailsModel.Data) items.get(position)).getName());
        }
        return view;
    }
}
