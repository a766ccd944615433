package magpie.com.magpie.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import magpie.com.magpie.R;
import magpie.com.magpie.models.PersonalAssistantModel;

/**
 * Rows of the personal assistant's services: name and description, with the card's colour
 * (platinum or gold) as the row's accent.
 */
public class ServiceAdapter extends ArrayAdapter<PersonalAssistantModel.Service> {

    private final boolean isPlatinum;

    public ServiceAdapter(Context context, List<PersonalAssistantModel.Service> services, boolean isPlatinum) {
        super(context, 0, services);
        this.isPlatinum = isPlatinum;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
            : LayoutInflater.from(getContext()).inflate(R.layout.magpie_com_magpie_pa_service_row, parent, false);
        PersonalAssistantModel.Service service = getItem(position);
        view.findViewById(R.id.paServiceAccent).setBackgroundColor(isPlatinum ? 0xFF90A4AE : 0xFFFFC107);
        ((TextView) view.findViewById(R.id.paServiceName)).setText(service.getName());
        ((TextView) view.findViewById(R.id.paServiceDescription)).setText(service.getDescription());
        return view;
    }
}
