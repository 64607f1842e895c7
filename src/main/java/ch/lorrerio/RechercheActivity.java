/*
 * Search form screen that runs inside a TabGroupActivity parent. It fills the region and category
 * spinners from Catalogs, restores earlier choices and labels from SearchCriteria, and writes each
 * change back to SearchCriteria as the user edits. Price, surface and room ranges are entered
 * through one shared min/max dialog layout. The search button clears the annonces kept by
 * SerializeAnnonces, sets "start" to "0" and opens ResultsActivity inside the tab group.
 * SearchCriteria is the state shared with other screens, and an empty string read from it means
 * that criterion is unset.
 */
package ch.lorrerio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import ch.lorrerio.groups.TabGroupActivity;
import ch.lorrerio.utility.Catalogs;
import ch.lorrerio.utility.SearchCriteria;
import ch.lorrerio.utility.SerializeAnnonces;

import java.util.ArrayList;
import java.util.List;

public class RechercheActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private EditText editNPA;
	private Button btnRecherche;
	private RadioGroup searchType;
	private TextView lblSurface;
	private TextView lblPrix;
	private TextView lblPiece;
	private TextView selectedPrix;
	private TextView selectedSurface;
	private TextView selectedPieces;
	private ImageView imgArrow;
	/**
	 * Replaced each time a range dialog opens; the dialog button listeners dismiss whatever dialog
	 * this field holds when they run.
	 */
	private Dialog dialog = null;
	/**
	 * editMin and editMax point at the fields of whichever range dialog was opened last, and the
	 * button listeners read them when pressed.
	 */
	private TextView editMin;
	private TextView editMax;
	/**
	 * Each catalog entry is a String array: column 0 is the label shown in a spinner and column 1
	 * is the value stored as a criterion.
	 */
	private ArrayList<String[]> regionsCatalog;
	private ArrayList<String[]> categoriesCatalog;
	private Spinner regionSpinner;
	private Spinner categorieSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is inflated through the parent activity that hosts this screen; the same
		// parent is the context for the range dialogs and the results intent.
		LayoutInflater inflater = LayoutInflater.from(this.getParent());
		View viewToLoad = inflater.inflate(R.layout.recherche_layout, null);
		this.setContentView(viewToLoad);

		/* radio selection for type */
		searchType = (RadioGroup) findViewById(R.id.radioGroupSearchType);
		// Attached before addRegionsToSpinner restores the radio, so that restore also runs
		// onCheckedChanged.
		searchType.setOnCheckedChangeListener(this);

		btnRecherche = (Button) findViewById(R.id.btnRechercheAvancee);
		btnRecherche.setOnClickListener(this);

		editNPA = (EditText) findViewById(R.id.codePostal);
		editNPA.setOnClickListener(this);

		lblSurface = (TextView) findViewById(R.id.lblSurface);
		lblSurface.setOnClickListener(this);

		lblPrix = (TextView) findViewById(R.id.lblPrix);
		lblPrix.setOnClickListener(this);

		lblPiece = (TextView) findViewById(R.id.lblPiece);
		lblPiece.setOnClickListener(this);

		selectedSurface = (TextView) findViewById(R.id.selectedSurface);
		selectedSurface.setOnClickListener(this);

		selectedPrix = (TextView) findViewById(R.id.selectedPrix);
		selectedPrix.setOnClickListener(this);

		selectedPieces = (TextView) findViewById(R.id.selectedPieces);
		selectedPieces.setOnClickListener(this);

		imgArrow = (ImageView) findViewById(R.id.imgArrowPrix);
		imgArrow.setOnClickListener(this);

		// Both catalogs must be loaded before addRegionsToSpinner, which builds the spinner lists
		// from them and indexes them by position.
		regionsCatalog = Catalogs.regions();
		categoriesCatalog = Catalogs.categories();

		// The spinners get their adapters and restored selections before their listeners are
		// attached. The text watcher is attached before setLabelsAtStart sets the postal code, so
		// that setText passes through afterTextChanged and writes "cp" again, or removes it when
		// empty.
		addRegionsToSpinner();
		addListenerOnSpinnerItemSelection();
		addEditTextChangedEvent();
		setLabelsAtStart();
	}

	/**
	 * Rebuilds the postal code and the three range labels from SearchCriteria and removes any key
	 * whose stored value is empty. A range label is the min, followed by " à " and the max when a
	 * max is stored. For example, min 50 with max 120 gives "50 à 120", min 50 alone gives "50",
	 * and max 120 alone gives " à 120".
	 */
	private void setLabelsAtStart() {

		// "0" is only the default: a type chosen earlier was already restored on the radio.
		if (SearchCriteria.getGlobalValue("TransactionType").equals(""))
			SearchCriteria.setGlobalValue("TransactionType", "0");

		// set textfields defaults to avoid errors at startup when no default value is passed
		if (!SearchCriteria.getSearchValue("cp").equals("")) {
			// if exists set label from search results coming back from result page to the value from
			// searchviewObj
			editNPA.setText(SearchCriteria.getSearchValue("cp").toString());
		} else {
			// if not set label to ""
			editNPA.setText("");
			SearchCriteria.removeSearchValue("cp");
		}

		// Each range is restored in two steps: the min sets the label, then the max step appends
		// to whatever text the min step left.
		if (!SearchCriteria.getSearchValue("surfaceMin").equals("")) {
			// if exists set label from search results coming back from result page to the value from
			// searchviewObj
			selectedSurface.setText(SearchCriteria.getSearchValue("surfaceMin").toString());
		} else {
			// if not set label to ""
			selectedSurface.setText("");
			SearchCriteria.removeSearchValue("surfaceMin");
		}

		if (!SearchCriteria.getSearchValue("surfaceMax").equals("")) {
			// if exists set label from search results coming back from result page to the value from
			// searchviewObj
			selectedSurface.setText(selectedSurface.getText() + " à "
					+ SearchCriteria.getSearchValue("surfaceMax").toString());
		} else {
			// if not set label to ""
			SearchCriteria.removeSearchValue("surfaceMax");
			// Sets the label to its own text, so a min-only range keeps showing just the min.
			selectedSurface.setText((selectedSurface.getText().equals("")) ? ""
					: selectedSurface.getText());
		}

		if (!SearchCriteria.getSearchValue("prixMin").equals("")) {
			// if exists set label from search results coming back from result page to the value from
			// searchviewObj
			selectedPrix.setText(SearchCriteria.getSearchValue("prixMin").toString());
		} else {
			// if not set label to ""
			selectedPrix.setText("");
			SearchCriteria.removeSearchValue("prixMin");
		}

		if (!SearchCriteria.getSearchValue("prixMax").equals("")) {
			// if exists set label from search results coming back from result page to the value from
			// searchviewObj
			selectedPrix.setText(selectedPrix.getText() + " à "
					+ SearchCriteria.getSearchValue("prixMax").toString());
		} else {
			// if not set label to ""
			SearchCriteria.removeSearchValue("prixMax");
			selectedPrix.setText((selectedPrix.getText().equals("")) ? "" : selectedPrix.getText());
		}

		if (!SearchCriteria.getSearchValue("nbPiecesMin").equals("")) {
			// if exists set label from search results coming back from result page to the value from
			// searchviewObj
			selectedPieces.setText(SearchCriteria.getSearchValue("nbPiecesMin").toString());
		} else {
			// if not set label to ""
			selectedPieces.setText("");
			SearchCriteria.removeSearchValue("nbPiecesMin");
		}

		if (!SearchCriteria.getSearchValue("nbPiecesMax").equals("")) {
			// if exists set label from search results
			// coming back from result page to the value from searchviewObj
			selectedPieces.setText(selectedPieces.getText() + " à "
					+ SearchCriteria.getSearchValue("nbPiecesMax").toString());
		} else {
			// if not set label to ""
			SearchCriteria.removeSearchValue("nbPiecesMax");
			selectedPieces.setText((selectedPieces.getText().equals("")) ? "" : selectedPieces.getText());
		}
	}

	// REGIONS SPINNER
	public void addRegionsToSpinner() {
		// The region list skips catalog entry 0 while the category list starts at entry 0. Region
		// positions are therefore shifted by one here and in the selection listener, and category
		// positions are not. The restores below assume the catalogs still hold the entries that
		// were there when the values were stored.
		regionSpinner = (Spinner) findViewById(R.id.regionSpinner);
		categorieSpinner = (Spinner) findViewById(R.id.categorieSpinner);
		List<String> regions = new ArrayList<String>();

		// Starts at 1, so catalog entry 0 never appears in the region spinner and spinner position
		// 0 is catalog entry 1.
		for (int x = 1; x < regionsCatalog.size(); x++) {
			String[] element = regionsCatalog.get(x);
			if (element != null) {
				regions.add(element[0]);
			}
		}

		List<String> categories = new ArrayList<String>();

		// Categories keep catalog order from entry 0, so spinner position x shows catalog entry x.
		for (int x = 0; x < categoriesCatalog.size(); x++) {
			String[] element = categoriesCatalog.get(x);
			if (element != null) {
				categories.add(element[0]);
			}
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, regions);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regionSpinner.setAdapter(dataAdapter);

		if (!SearchCriteria.getSearchValue("region").equals("")) {
			// The stored region code x is catalog entry x, shown at spinner position x - 1.
			// parseInt throws NumberFormatException if the stored value is not numeric.
			regionSpinner.setSelection(Integer.parseInt(SearchCriteria.getSearchValue("region")) - 1);
		}

		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorieSpinner.setAdapter(dataAdapter1);

		// categorieSelection holds the spinner position itself, not the catalog value stored under
		// "categorie", so it is restored without any shift.
		if (!SearchCriteria.getSearchValue("categorieSelection").equals("")) {
			categorieSpinner.setSelection(Integer.parseInt(SearchCriteria
					.getSearchValue("categorieSelection")));
		}

		// The stored type doubles as a child index of the radio group: "0" checks child 0 and "1"
		// checks child 1. This matches onCheckedChanged only while radio_alouer and radio_vendre
		// are the group's first two children in that order. check() fires onCheckedChanged, which
		// writes the same value back.
		if (!SearchCriteria.getGlobalValue("TransactionType").equals("")) {
			searchType.check(searchType.getChildAt(
					Integer.parseInt(SearchCriteria.getGlobalValue("TransactionType"))).getId());
		}

	}

	public void addEditTextChangedEvent() {
		// Keeps "cp" in step with the postal code field after every edit, removing the key when
		// the field is emptied so no empty postal code stays stored.
		this.editNPA.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!editNPA.getText().toString().equals("")) {
					SearchCriteria.setSearchValue("cp", editNPA.getText().toString());
				} else {
					SearchCriteria.removeSearchValue("cp");
				}
			}
		});
	}

	public void addListenerOnSpinnerItemSelection() {
		// Looks the spinners up again by id. addRegionsToSpinner must have run first so they
		// already hold adapters whose positions match the catalogs as indexed below.
		regionSpinner = (Spinner) findViewById(R.id.regionSpinner);
		regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View spinner, int region, long arg3) {
				// Spinner position x shows catalog entry x + 1, whose value (column 1) is stored.
				SearchCriteria.setSearchValue("region", regionsCatalog.get(region + 1)[1]);
			}

			public void onNothingSelected(AdapterView<?> arg0) { // if the user does not select one
				// With no selection the region criterion falls back to the fixed value "1", not to
				// a catalog lookup.
				SearchCriteria.setSearchValue("region", "1");
			}
		});

		categorieSpinner = (Spinner) findViewById(R.id.categorieSpinner);
		categorieSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View spinner, int cat, long arg3) {
				// For example, picking spinner position 2 stores column 1 of catalog entry 2 under
				// "categorie" and "2" under "categorieSelection".
				SearchCriteria.setSearchValue("categorie", categoriesCatalog.get(cat)[1]);
				SearchCriteria.setSearchValue("categorieSelection", String.valueOf(cat));
			}

			public void onNothingSelected(AdapterView<?> arg0) { // if the user does not select one
				SearchCriteria.setSearchValue("categorie", "1");
			}
		});

	}

	/* radio selection for type */
	@Override
	public void onCheckedChanged(RadioGroup radioGroupSearchType, int checkButton) {
		// Any other checked id leaves the stored transaction type as it was.
		if (checkButton == R.id.radio_alouer) {
			SearchCriteria.setGlobalValue("TransactionType", "0");
		} else if (checkButton == R.id.radio_vendre) {
			SearchCriteria.setGlobalValue("TransactionType", "1");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.lblPrix:
			case R.id.selectedPrix:
				// Price, surface and room ranges share one dialog layout. Each opening creates a
				// new Dialog on the parent activity, points dialog, editMin and editMax at it, and
				// prefills the two fields from the stored min and max.
				dialog = new Dialog(this.getParent());
				dialog.setContentView(R.layout.advanced_search_dialog);
				dialog.setTitle(getResources().getString(R.string.title_choose_prix));
				dialog.setCancelable(true);

				final Button button = (Button) dialog.findViewById(R.id.btnSelectValue);
				editMin = (TextView) dialog.findViewById(R.id.editMin);
				editMax = (TextView) dialog.findViewById(R.id.editMax);
				editMin.setText(SearchCriteria.getSearchValue("prixMin").toString());
				editMax.setText(SearchCriteria.getSearchValue("prixMax").toString());
				editMin.requestFocus();

				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The label and both keys are cleared first, then at most one of three
						// cases, chosen by which fields are filled, stores values and sets the
						// label. For example, min 1000 with max 2500 stores both and shows "1000 à
						// 2500", while an empty min with max 2500 stores only prixMax and shows "-
						// à 2500". With both fields empty nothing is stored and the label stays
						// empty. Values are stored exactly as typed.
						selectedPrix.setText("");
						SearchCriteria.removeSearchValue("prixMin");
						SearchCriteria.removeSearchValue("prixMax");

						if (!editMin.getText().toString().equals("")
								&& editMax.getText().toString().equals("")) {
							SearchCriteria.setSearchValue("prixMin", editMin.getText().toString());
							selectedPrix.setText(editMin.getText().toString() + " à -");
						}

						// Runs when both fields are filled; the first case cannot also match,
						// because it needs an empty max.
						if (!editMax.getText().toString().equals("")
								&& !editMin.getText().toString().equals("")) {
							SearchCriteria.setSearchValue("prixMin", editMin.getText().toString());
							SearchCriteria.setSearchValue("prixMax", editMax.getText().toString());
							selectedPrix.setText(editMin.getText().toString() + " à "
									+ editMax.getText().toString());
						}

						if (editMin.getText().toString().equals("")
								&& !editMax.getText().toString().equals("")) {
							SearchCriteria.setSearchValue("prixMax", editMax.getText().toString());
							selectedPrix.setText("- à " + editMax.getText().toString());
						}
						// Closes the dialog held in the field at click time; since a new range
						// dialog replaces that field, this is the most recently opened one.
						dialog.dismiss();
					}
				});
				dialog.show();
				break;

			case R.id.lblSurface:
			case R.id.selectedSurface:
				dialog = new Dialog(this.getParent());
				dialog.setContentView(R.layout.advanced_search_dialog);
				dialog.setTitle(getResources().getString(R.string.title_choose_surface));
				dialog.setCancelable(true);

				final Button button1 = (Button) dialog.findViewById(R.id.btnSelectValue);
				editMin = (TextView) dialog.findViewById(R.id.editMin);
				editMax = (TextView) dialog.findViewById(R.id.editMax);
				editMin.setText(SearchCriteria.getSearchValue("surfaceMin").toString());
				editMax.setText(SearchCriteria.getSearchValue("surfaceMax").toString());
				editMin.requestFocus();

				button1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Same three cases as the price dialog, applied to surfaceMin and
						// surfaceMax, with the same clearing first and the same "- à"
						// placeholders.
						selectedSurface.setText("");
						SearchCriteria.removeSearchValue("surfaceMin");
						SearchCriteria.removeSearchValue("surfaceMax");

						if (!editMin.getText().toString().equals("")
								&& editMax.getText().toString().equals("")) {

							SearchCriteria.setSearchValue("surfaceMin", editMin.getText().toString());
							selectedSurface.setText(editMin.getText().toString() + " à -");
						}

						if (!editMax.getText().toString().equals("")
								&& !editMin.getText().toString().equals("")) {
							selectedSurface.setText(editMin.getText().toString() + " à "
									+ editMax.getText().toString());
							SearchCriteria.setSearchValue("surfaceMin", editMin.getText().toString());
							SearchCriteria.setSearchValue("surfaceMax", editMax.getText().toString());
						}

						if (editMin.getText().toString().equals("")
								&& !editMax.getText().toString().equals("")) {
							SearchCriteria.setSearchValue("surfaceMax", editMax.getText().toString());
							selectedSurface.setText("- à " + editMax.getText().toString());
						}
						dialog.dismiss();
					}
				});
				dialog.show();
				break;

			case R.id.lblPiece:
			case R.id.selectedPieces:
				dialog = new Dialog(this.getParent());
				dialog.setContentView(R.layout.advanced_search_dialog);
				dialog.setTitle(getResources().getString(R.string.title_choose_pieces));
				dialog.setCancelable(true);

				final Button button2 = (Button) dialog.findViewById(R.id.btnSelectValue);
				editMin = (TextView) dialog.findViewById(R.id.editMin);
				editMax = (TextView) dialog.findViewById(R.id.editMax);
				editMin.setText(SearchCriteria.getSearchValue("nbPiecesMin").toString());
				editMax.setText(SearchCriteria.getSearchValue("nbPiecesMax").toString());
				editMin.requestFocus();

				button2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Same three cases as the price dialog, applied to nbPiecesMin and
						// nbPiecesMax.
						selectedPieces.setText("");
						SearchCriteria.removeSearchValue("nbPiecesMin");
						SearchCriteria.removeSearchValue("nbPiecesMax");

						if (!editMin.getText().toString().equals("")
								&& editMax.getText().toString().equals("")) {

							SearchCriteria.setSearchValue("nbPiecesMin", editMin.getText().toString());
							selectedPieces.setText(editMin.getText().toString() + " à -");
						}

						if (!editMax.getText().toString().equals("")
								&& !editMin.getText().toString().equals("")) {
							selectedPieces.setText(editMin.getText().toString() + " à "
									+ editMax.getText().toString());
							SearchCriteria.setSearchValue("nbPiecesMin", editMin.getText().toString());
							SearchCriteria.setSearchValue("nbPiecesMax", editMax.getText().toString());
						}

						if (editMin.getText().toString().equals("")
								&& !editMax.getText().toString().equals("")) {
							SearchCriteria.setSearchValue("nbPiecesMax", editMax.getText().toString());
							selectedPieces.setText("- à " + editMax.getText().toString());
						}
						dialog.dismiss();
					}
				});
				dialog.show();
				break;

			case R.id.btnRechercheAvancee:
				// Clears the annonces kept by SerializeAnnonces and resets the "start" criterion
				// to "0" before the results screen opens, so each new search begins from those
				// values.
				SerializeAnnonces sann = new SerializeAnnonces(ToutImmoActivity.getAppContext());
				sann.clearAnnoces();
				SearchCriteria.setSearchValue("start", "0");

				// ResultsActivity is started through the parent TabGroupActivity under the id
				// "ResultsActivity", so it opens within the tab group. The cast throws
				// ClassCastException if the parent is any other activity type.
				Intent location = new Intent(this.getParent(), ResultsActivity.class);
				((TabGroupActivity) getParent()).startChildActivity("ResultsActivity", location);
				break;
		}

	}
}
