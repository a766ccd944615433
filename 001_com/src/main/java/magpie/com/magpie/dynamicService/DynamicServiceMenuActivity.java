package magpie.com.magpie.dynamicService;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.UserDetailsModel.Data.DynamicService;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;
import com.lordaza.utils.webView.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import magpie.com.magpie.AppResources;

/**
 * The menu of a service whose content comes from the server (My Policy, Personal Assistant): its
 * dynamic services, as a list. An entry with children opens them as a sub-menu; a phone entry
 * dials, an email entry writes, a link opens the web view, and any other entry shows its text.
 * Extra "servicesID" names the service, "dynamicPath" the indices down to the current sub-menu.
 */
public class DynamicServiceMenuActivity extends CommonActivity implements AdapterView.OnItemClickListener {

    private List<DynamicService> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.magpie_com_magpie_dynamic_service_menu_activity);
        setupActionBar(getIntent().getStringExtra("serviceName"), true, false, false);

        String uuid = getIntent().getStringExtra("servicesID");
        for (Services service : UserDetailsModel.get(this).getData().getServices()) {
            if (service.getUuid().equals(uuid) && service.getDynamicServices() != null) {
                entries = service.getDynamicServices();
            }
        }
        int[] path = getIntent().getIntArrayExtra("dynamicPath");
        if (path != null) {
            for (int index : path) {
                entries = entries.get(index).getChildren();
            }
        }

        List<String> names = new ArrayList<>();
        for (DynamicService entry : entries) {
            names.add(entry.getName());
        }
        ListView list = (ListView) findViewById(AppResources.IdRes.ListView);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DynamicService entry = entries.get(position);
        String type = entry.getType() == null ? "" : entry.getType();
        String value = entry.getValue() == null ? "" : entry.getValue().trim();

        if (entry.getChildren() != null && !entry.getChildren().isEmpty()) {
            int[] path = getIntent().getIntArrayExtra("dynamicPath");
            int[] subPath = new int[path == null ? 1 : path.length + 1];
            if (path != null) System.arraycopy(path, 0, subPath, 0, path.length);
            subPath[subPath.length - 1] = position;
            startActivity(new Intent(getIntent()).setClass(this, DynamicServiceMenuActivity.class)
                .putExtra("serviceName", entry.getName())
                .putExtra("dynamicPath", subPath));
        } else if (type.equalsIgnoreCase("PHONE")) {
            startActivity(CommonUtils.createDialIntent(value));
        } else if (type.equalsIgnoreCase("EMAIL")) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value)));
        } else if (value.startsWith("http://") || value.startsWith("https://")) {
            startActivity(new Intent(this, WebViewActivity.class)
                .putExtra("servicesURL", value)
                .putExtra("serviceName", entry.getName())
                .putExtra("servicesID", getIntent().getStringExtra("servicesID")));
        } else {
            new AlertDialog.Builder(this)
                .setTitle(entry.getName())
                .setMessage(Html.fromHtml(value))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        }
    }
}
