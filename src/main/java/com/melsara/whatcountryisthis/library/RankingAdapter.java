/*
 * Adapts a list of ranking entries into list rows. Each row shows position, points, name and
 * country in a custom font. Rows are inflated once and then recycled. A view holder stored in each
 * row's tag caches the child views, so a reused row skips the findViewById lookups.
 */
package com.melsara.whatcountryisthis.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adaptador del listado de rankings
 * 
 *
 */
public class RankingAdapter extends ArrayAdapter<Rankings.RankingEntry> {

	/**
	 * Loaded once in the constructor and shared by every row, instead of being reloaded from
	 * assets for each row.
	 */
	Typeface typeface;
	/**
	 * The same list passed to the superclass, so changes made through the adapter are visible to
	 * getView.
	 */
	private ArrayList<Rankings.RankingEntry> items;
	public String currentUser;
	private Activity activity;

	public static class RankingViewHolder{

		public TextView positionText;
		public TextView pointsText;
		public TextView nameText;
		public TextView countryText;
		public LinearLayout userRow;


	}

	/**
	 * The font file must exist in the assets folder, or Typeface.createFromAsset throws while the
	 * adapter is built.
	 */
	public RankingAdapter(Activity a, int textViewResourceId, ArrayList<Rankings.RankingEntry> objects, String currentUser) {
		super(a, textViewResourceId, objects);
		this.items = objects;
		this.currentUser = currentUser;
		this.activity= a;
		typeface = Typeface.createFromAsset(activity.getAssets(), "NovecentowideDemiBold.otf");
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		RankingViewHolder holder;

		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder created and tagged.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.listitem, null);

			holder = new RankingViewHolder();

			holder.positionText= (TextView)v.findViewById(R.id.texto_posicion);
			holder.pointsText= (TextView)v.findViewById(R.id.texto_puntos);
			holder.nameText= (TextView)v.findViewById(R.id.texto_nombre);
			holder.countryText= (TextView)v.findViewById(R.id.texto_pais);
			holder.userRow= (LinearLayout)v.findViewById(R.id.contenedorPosicionUsuario);

			v.setTag(holder);
		}
		else
		{
			// Recycled rows always carry the holder set when they were first inflated, so this
			// cast holds.
			holder = (RankingViewHolder)v.getTag();
		}

		// Reads from items directly; a null entry leaves the row showing the values from its last
		// use.
		Rankings.RankingEntry entry= items.get(position);
		if (entry != null) {

			holder.positionText.setTypeface(typeface);
			holder.pointsText.setTypeface(typeface);
			holder.nameText.setTypeface(typeface);
			holder.countryText.setTypeface(typeface);

			holder.positionText.setText(entry.position);
			holder.pointsText.setText(entry.points);
			holder.nameText.setText(entry.userName);
			holder.countryText.setText(entry.country);

			if (entry.userId.equals(currentUser)){
			}
		}

        return v;
	}


}
