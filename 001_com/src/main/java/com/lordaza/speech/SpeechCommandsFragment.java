package com.lordaza.speech;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordaza.utils.common.CommonActivity;

import java.util.List;

/**
 * The voice command list: what to say (each command's title) and what it does, for the commands
 * the user's services give. Shown by CommonActivity (passed_fragment_name).
 */
public class SpeechCommandsFragment extends ListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R2.Layout.com_lordaza_speech_about, container, false);
        ((CommonActivity) getActivity()).setupActionBar(getString(R2.String.com_lordaza_utils_speech_option_voice_commands), true, false, false);
        ((TextView) view.findViewById(R2.Id.sp_fvl_description)).setText(R2.String.com_lordaza_speech_voice_learn);
        setListAdapter(new CommandAdapter(getActivity(), SpeechCommand.getCommands(getActivity())));
        return view;
    }

    static class CommandAdapter extends BaseAdapter {
        private final Context context;
        private final List<SpeechCommand> commands;

        CommandAdapter(Context context, List<SpeechCommand> commands) {
            this.context = context;
            this.commands = commands;
        }

        @Override
        public int getCount() {
            return commands.size();
        }

        @Override
        public Object getItem(int position) {
            return commands.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R2.Layout.com_lordaza_speech_command_row, parent, false);
            SpeechCommand command = commands.get(position);
            ((TextView) row.findViewById(R2.Id.sp_fvlc_title)).setText(command.getTitle());
            ((TextView) row.findViewById(R2.Id.sp_fvlc_description)).setText(command.getDescription());
            return row;
        }
    }
}
