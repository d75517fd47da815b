/*
 * Shows the first rules page, setting its title from a string resource with a registered-trademark
 * sign appended as small superscript text.
 */
package zalvanor.com.ui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zalvanor.com.R;

public class FragmentRules1 extends Fragment implements View.OnClickListener {

    private TextView m_tvTitleRules;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_rules1, null);

        m_tvTitleRules = view.findViewById(R.id.tvTitleRules);
        // Html.fromHtml turns the sup and small tags into spans, so the sign renders raised and
        // reduced after the title; the resource string itself is parsed as HTML too.
        m_tvTitleRules.setText(Html.fromHtml(getResources().getString(R.string.rules_title1) + "<sup><small>®</small></sup>"));

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
