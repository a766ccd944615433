package magpie.com.magpie.renderers;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordaza.utils.PreferenceStore;

import java.util.List;

import magpie.com.magpie.R;
import magpie.com.magpie.activities.MedicalManagerActivity;
import magpie.com.magpie.models.MedicalManagerModel;

/**
 * Fills a LinearLayout with one row per entry of a medical manager list: icon, title, subtitle
 * and a remove button. A tap on a row opens the entry's edit screen (extra "position"); remove
 * deletes the entry from the stored model and from the shown list.
 */
abstract class ListRenderer<T> {

    protected final MedicalManagerActivity activity;

    ListRenderer(MedicalManagerActivity activity) {
        this.activity = activity;
    }

    protected abstract int getIconRes();

    protected abstract String getTitle(T item);

    protected abstract String getSubtitle(T item);

    protected abstract Class<?> getEditActivity();

    protected abstract List<T> getList(MedicalManagerModel model);

    public void render(final LinearLayout layout, final List<T> items) {
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            View row = LayoutInflater.from(activity).inflate(R.layout.magpie_com_magpie_medical_list_row, layout, false);
            ((ImageView) row.findViewById(R.id.medicalRowIcon)).setImageDrawable(activity.createCircleDrawable(getIconRes()));
            ((TextView) row.findViewById(R.id.medicalRowTitle)).setText(getTitle(items.get(i)));
            ((TextView) row.findViewById(R.id.medicalRowSubtitle)).setText(getSubtitle(items.get(i)));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, getEditActivity()).putExtra("position", position));
                }
            });
            row.findViewById(R.id.medicalRowRemove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceStore store = new PreferenceStore(activity);
                    MedicalManagerModel stored = store.getObject("medical_info", MedicalManagerModel.class);
                    getList(stored).remove(position);
                    store.putObject("medical_info", stored);
                    items.remove(position);
                    render(layout, items);
                }
            });
            layout.addView(row);
        }
    }
}
