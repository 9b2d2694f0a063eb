/*
 * Shows one FAQ entry, a question title and its answer text, in a fragment built through
 * newInstance.
 */
package mobi.melvevo.usvpn.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.melvevo.usvpn.R;

public class FAQDetailFragment extends Fragment{

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment FAQDetailFragment.
	 */
	public static FAQDetailFragment newInstance(String title, String detail) {
		FAQDetailFragment fragment = new FAQDetailFragment();
		// Storing both strings in the arguments bundle lets the framework restore them when it
		// recreates the fragment.
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("detail", detail);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail_faq, container, false);
		TextView tvTitle = (TextView) view.findViewById(R.id.fragment_detail_faq_title);
		TextView tvDetail = (TextView) view.findViewById(R.id.fragment_detail_faq_detail);
		// Relies on arguments set by newInstance; a fragment created another way has null
		// arguments and throws here.
		tvTitle.setText(getArguments().getString("title"));
		tvDetail.setText(getArguments().getString("detail"));

		return view;
	}
}
