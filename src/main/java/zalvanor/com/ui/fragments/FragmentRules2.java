/*
 * Shows the second rules page by inflating its fixed layout with no parent, so the container's
 * layout params are not applied at inflate time and no text or listeners are set here.
 */
package zalvanor.com.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import zalvanor.com.R;

public class FragmentRules2 extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_rules2, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
