package com.talvatia.solutionist.artistry.ui.bundles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvatia.solutionist.artistry.ui.algorithm.HairConverter;
import com.talvatia.solutionist.artistry.utils.Log;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A hair diagnosis panel: the level of a result comes from HairConverter; it keeps no image lists.
 */
public abstract class HairDiagnosisBundle extends DiagnosisBundle {

	public HairDiagnosisBundle(Activity activity, JSONObject customerInfo) {
		super(activity, customerInfo);
	}

	@Override
	public ArrayList<String> getOrgFileNames() {
		return null;
	}

	@Override
	public ArrayList<String> getDIagFileNames() {
		return null;
	}

	@Override
	public int getCurrentModeLevel() {
		return HairConverter.getLevelFromScore(getResultValue());
	}

	/**
	 * Lets the user pick a sample with the chooser. The pick becomes the selection {main, sub} and a
	 * result of 100 for the first sample of a category, falling evenly with the sample number.
	 */
	protected void runCompareDiagnosis(String title, String mode, CompareAnalysisView helper) {
		Log.v("COMPARE", "mode : " + mode + ", title : " + title);
		helper.show(getActivity(), new CompareAnalysisView.OnPickListener() {
			@Override
			public void onPick(int main, int sub, int count) {
				setSelectedIndex(main, sub);
				setResultValue(100 - 100 * sub / count);
				notifyDiagnosis();
				onAnimationEnd();
			}
		});
	}

	/** One category of samples: its label, its name in the sample drawables and its sample count. */
	protected static class Model {
		final String label;
		final String key;
		final int count;

		public Model(String label, String key, int count) {
			this.label = label;
			this.key = key;
			this.count = count;
		}
	}

	/** The categories in index order, and the sample drawable name format (key, number 1...count). */
	protected static class Models {
		final Model[] models;
		final String nameFormat;

		public Models(Model[] models, String nameFormat) {
			this.models = models;
			this.nameFormat = nameFormat;
		}
	}

	/** The sample chooser: a category first, then one of its samples. */
	protected static class CompareAnalysisView {
		interface OnPickListener {
			void onPick(int main, int sub, int count);
		}

		private final Models mModels;
		private final String mTitle;

		public CompareAnalysisView(Models models, String title) {
			mModels = models;
			mTitle = title;
		}

		void show(final Context context, final OnPickListener listener) {
			String[] labels = new String[mModels.models.length];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = mModels.models[i].label;
			}
			new AlertDialog.Builder(context).setTitle(mTitle).setItems(labels, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showSamples(context, which, listener);
				}
			}).show();
		}

		/** Each sample is shown with its drawable, when there is one. */
		private void showSamples(final Context context, final int main, final OnPickListener listener) {
			final Model model = mModels.models[main];
			String[] names = new String[model.count];
			for (int i = 0; i < names.length; i++) {
				names[i] = model.label + " " + (i + 1);
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, names) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView view = (TextView) super.getView(position, convertView, parent);
					String name = String.format(mModels.nameFormat, model.key, position + 1);
					view.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getIdentifier(name, "drawable", context.getPackageName()), 0, 0, 0);
					return view;
				}
			};
			new AlertDialog.Builder(context).setTitle(model.label).setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onPick(main, which, model.count);
				}
			}).show();
		}
	}
}
