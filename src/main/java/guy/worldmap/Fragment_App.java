/*
 * Shows a promotional card for one app, chosen by a page index passed in the fragment arguments.
 * The index picks the same position in the parallel arrays of icon, title, button color,
 * description, package name and screenshot. newInstance stores the index, onCreate reads it back,
 * and onCreateView inflates the layout, fills the views and wires the button to open that app's
 * store listing. Glide loads both drawables into the image views.
 */
package guy.worldmap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public class Fragment_App extends Fragment {
	/**
	 * Upper bound for the page index: onCreateView fills the views only when 0 <= page <
	 * NUM_OF_APPS.
	 */
	public static final int NUM_OF_APPS = 4;
	
	private int page;
	private ImageView app_IMG_icon;
	private ImageView app_IMG_content;
	private TextView app_LBL_title;
	private TextView app_LBL_content;
	private Button app_BTN_store;
	
	/**
	 * Parallel arrays: the entry at index i of icons, titles, colors, contents, packageNames and
	 * images all describe the same app. Insert, remove or reorder entries in every array together,
	 * or a card will mix data from two apps.
	 */
	private int[] icons = {
		R.drawable.app_secure_notes_icon,
		R.drawable.app_song_writer_en_icon,
		R.drawable.app_number_to_message_icon,
		R.drawable.app_shift_manager_icon,
		R.drawable.app_world_map_icon
	};
	
	private String[] titles = {
		"Secure Notes",
		"Write Your Own Song",
		"Number To Whatsapp Message",
		"Shift Manager",
		"World Map - Mini Atlas"
	};
	
	private int[] colors = {
		R.color.app_secure_notes_color,
		R.color.app_song_writer_en_color,
		R.color.app_number_to_message_color,
		R.color.app_shift_manager_color,
		R.color.app_world_map_color
	};
	
	private String[] contents = {
		"If you need to keep your personal notes secured – you’d need an app that features encrypted notes.",
		"we want to introduce you a great app, Write your Own Song and Music Rhymes Finder app which is completely free.\n" +
			"must try app",
		"'Number To Message' is a tool to send WhatsApp messages to any numbers without saving them in your contacts.\n" +
			"A must have app on your phone.\n" +
			"very useful for whatsapp users!",
		"Shift Manager - Working Hours Tracker\n" +
			"is the best way for shift workers to keep track of hours worked and money earned.",
		"With 'World Map - Mini Atlas' you can zoom into the map and navigate the world with several types of maps (political, physical, topographical and night mode)"
	};
	
	private String[] packageNames = {
		"com.guy.securednotes",
		"coffeetime.songwriter_en",
		"com.guy.numbertomessage",
		"guy4444.shiftmanager",
		"guy.worldmap"
	};
	
	private int[] images = {
		R.drawable.app_secure_notes_image,
		R.drawable.app_song_writer_en_image,
		R.drawable.app_number_to_message_image,
		R.drawable.app_shift_manager_image,
		R.drawable.app_world_map_image
	};
	
	/**
	 * Keeps the page in the argument bundle under "PAGE" rather than only in a field, so the value
	 * is still there when the framework recreates the fragment.
	 */
	public static Fragment_App newInstance(int page) {
		Fragment_App f = new Fragment_App();
		Bundle args = new Bundle();
		args.putInt("PAGE", page);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the fragment to come from newInstance, since getArguments() returns null for a
		// fragment with no arguments set. A bundle without "PAGE" yields page 0.
		page = getArguments().getInt("PAGE",0);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_app, container, false);

		app_IMG_icon = view.findViewById(R.id.app_IMG_icon);
		app_IMG_content = view.findViewById(R.id.app_IMG_content);
		app_LBL_title =  view.findViewById(R.id.app_LBL_title);
		app_LBL_content =  view.findViewById(R.id.app_LBL_content);
		app_BTN_store =  view.findViewById(R.id.app_BTN_store);

		// Lets any links inside the description text respond to taps.
		app_LBL_content.setMovementMethod(LinkMovementMethod.getInstance());


		// An out-of-range page leaves every view at its layout default and gives the button no
		// click listener, so tapping it does nothing.
		if(page >=0 && page < NUM_OF_APPS) {
			Glide.with(this).load(icons[page]).into(app_IMG_icon);
			Glide.with(this).load(images[page]).into(app_IMG_content);
			app_LBL_title.setText(titles[page]);
			app_LBL_content.setText(contents[page]);
			// Tints the button with the color resource for this page, resolved through
			// ContextCompat so the tint also works on older API levels.
			ViewCompat.setBackgroundTintList(app_BTN_store, ContextCompat.getColorStateList(getContext(), colors[page]));
			app_BTN_store.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the page field when tapped. For example, page 2 opens the listing for
					// packageNames[2].
					launchMarket(getActivity(), packageNames[page]);
				}
			});
		}
		return view;
	}

	private static void launchMarket(Activity act, String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			act.startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(act, " unable to find google play app",
					Toast.LENGTH_LONG).show();
		}
	}
}
