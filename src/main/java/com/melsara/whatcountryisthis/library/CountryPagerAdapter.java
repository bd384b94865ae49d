/*
 * Builds the pages of a ViewPager that shows one country's details from a map of field values, a
 * list of city entries, and a CountryRepository that turns border codes into names.
 * instantiateItem picks a create method by position, inflates that page's layout, fills it from
 * countryData, adds it to the pager and returns the view itself as the page key, which
 * isViewFromObject compares and destroyItem removes. With countryData null the pager has a single,
 * empty main page. Numbers on every page go through the shared numberFormat.
 */
package com.melsara.whatcountryisthis.library;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class CountryPagerAdapter extends PagerAdapter {
	
	/**
	 * Page positions matched in instantiateItem; getCount exposes positions 0 to 5 when data
	 * exists.
	 */
	private final int PAGE_MAIN = 0;
	private final int PAGE_LANGUAGES = 1;
	private final int PAGE_BORDERS = 2;
	private final int PAGE_OTHER_DATA = 3;
	private final int PAGE_CITIES = 4;
	private final int PAGE_FLAG = 5;
	private final int PAGE_EXTRA = 6;
	
	private Context context;
	/**
	 * Field values under keys such as "codigo", "idiomas" and "fronteras"; null means no country
	 * is loaded.
	 */
	private Map<String,String> countryData;
	/**
	 * Each entry is a name and a population joined by ";;", read by createCitiesView.
	 */
	private ArrayList<String> cities = new ArrayList<String>();
	private DecimalFormat numberFormat;
	
	CountryRepository repository;
	
	public CountryPagerAdapter(Context context, Map<String,String> countryData, ArrayList<String> cities, CountryRepository repository) {
		AppUtils.log("Inicializando Adapter ViewPager");
		this.countryData = countryData;
		this.context = context;
		this.repository = repository;
		this.cities = cities;
		// The German symbols are overridden so the pattern groups thousands with commas and keeps
		// at most two decimals after a point: 1234567 becomes "1,234,567" and 2.5 stays "2.5".
		DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(Locale.GERMAN);
		decimalSymbols.setDecimalSeparator('.');
		decimalSymbols.setGroupingSeparator(',');
		this.numberFormat = new DecimalFormat("###,###,###.##", decimalSymbols);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object item) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return (view == item);
	}

	@Override
	public int getCount() {
		// Without countryData only position 0 exists, so the builders that read fields for later
		// pages are not reached.
		return (countryData != null)? 6 : 1;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are just the position number, for example "3".
		return Integer.toString(position);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		AppUtils.log("Obteniendo vista para el item en la posición: "+position);
		
		View view = null;
		LayoutInflater inflater = (LayoutInflater)container.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Each case builds a fresh view and nothing is cached, so a page that leaves the pager and
        // comes back is inflated again.
        switch (position) {
		case PAGE_MAIN:
			view = createMainView(inflater);
			break;
		case PAGE_LANGUAGES:
			view = createLanguagesView(inflater);
			break;
		case PAGE_BORDERS:
			view = createBordersView(inflater);
			break;
		case PAGE_OTHER_DATA:
			view = createOtherDataView(inflater);
			break;
		case PAGE_CITIES:
			view = createCitiesView(inflater);
			break;
		case PAGE_FLAG:
			view = createFlagView(inflater);
			break;
		}
        ((ViewPager) container).addView(view, 0);
        return view;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((View) view);
	}

	@Override
	public Parcelable saveState() {
        // No pager state is saved; pages are rebuilt from the adapter's fields.
        return null;
    }
	
	private View createMainView(LayoutInflater inflater) {
		View view;
		view = inflater.inflate(R.layout.datospais_principales, null);
		// Without country data the single page is the main one, left empty.
		if (countryData == null)
			return view;
        ((TextView)view.findViewById(R.id.datospais_codigo)).setText(countryData.get("codigo"));
        ((TextView)view.findViewById(R.id.datospais_capital)).setText(countryData.get("capital"));
        ((TextView)view.findViewById(R.id.datospais_continente)).setText(AppUtils.getContinentName(context,countryData.get("continente")));
        ((TextView)view.findViewById(R.id.datospais_moneda)).setText(countryData.get("moneda"));
        return view;
	}
	
	private View createLanguagesView(LayoutInflater inflater) {
		View view;
		view = inflater.inflate(R.layout.datospais_idiomas, null);
		try {
			// An absent value or a lone "-" shows a "-" placeholder instead of a list.
			if (!AppUtils.hasValue(countryData.get("idiomas")) || countryData.get("idiomas").equals("-")) {
				TextView text = (TextView)view.findViewById(R.id.tv_no_tiene_fronteras);
				text.setText("-");
				text.setVisibility(View.VISIBLE);
				return view;
			}
			
			// Languages are separated by a comma and a space; walking from the end while inserting
			// at index 0 keeps the original order, e.g. "A, B" adds B and then puts A above it.
			String[] idiomas = countryData.get("idiomas").split(", ");
			for (int i=idiomas.length-1; i>=0; i--) {
				View itemView = inflater.inflate(R.layout.single_textview_rojotinto, null);
				((TextView)itemView.findViewById(R.id.tv_single_textview)).setText(idiomas[i]);
				((LinearLayout)view.findViewById(R.id.layout_lista)).addView(itemView, 0,
						new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
        return view;
	}
	
	private View createBordersView(LayoutInflater inflater) {
		View view;
		view = inflater.inflate(R.layout.datospais_fronteras, null);
		try {
			if (!AppUtils.hasValue(countryData.get("fronteras"))
					|| countryData.get("fronteras").equals("-")) {
				TextView text = (TextView)view.findViewById(R.id.tv_no_tiene_fronteras);
				// The message is the no_tiene_fronteras string with the country's "nombre" value
				// inserted.
				String mensaje = context.getString(R.string.no_tiene_fronteras, countryData.get("nombre"));
				text.setText(mensaje);
				text.setVisibility(View.VISIBLE);
				return view;
			}
			
			// Border entries are country codes separated by a bare comma, each shown as the name
			// the repository returns for it.
			String[] fronteras = countryData.get("fronteras").split(",");
			for (int i=fronteras.length-1; i>=0; i--) {
				View itemView = inflater.inflate(R.layout.single_textview_rojotinto, null);
				((TextView)itemView.findViewById(R.id.tv_single_textview)).setText(repository.getCountryName(fronteras[i]));
				((LinearLayout)view.findViewById(R.id.layout_lista)).addView(itemView, 0,
						new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
        return view;
	}
	
	private View createOtherDataView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.datospais_otrosdatos, null);
        TextView tvAreaContinuo = (TextView)view.findViewById(R.id.tv_otrosdatos_area);
		// Area and population must be integer strings; otherwise Integer.parseInt throws
		// NumberFormatException, which this method does not catch.
		int area = Integer.parseInt(countryData.get("area"));
		// Html.fromHtml renders the unit as km with a superscript 2 after the formatted number,
		// e.g. "510,000 km²".
		tvAreaContinuo.setText(Html.fromHtml(numberFormat.format(area)+" km<sup><small>2</small></sup>"));
        int poblacion = Integer.parseInt(countryData.get("poblacion"));
        ((TextView)view.findViewById(R.id.tv_otrosdatos_poblacion)).setText(numberFormat.format(poblacion));
        TextView formatocp = (TextView)view.findViewById(R.id.tv_otrosdatos_codigo_postal);
        // When AppUtils.hasValue rejects the format, "-" is shown.
        if (AppUtils.hasValue(countryData.get("formato_codigo_postal"))) {
        	formatocp.setText(countryData.get("formato_codigo_postal"));
        } else {
        	formatocp.setText("-");
        }
        return view;
	}
	
	private View createCitiesView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.datospais_ciudades, null);
		
		try {
			// An empty list shows a "-" placeholder; a null list throws a NullPointerException
			// that the catch below logs.
			if (cities.size() <= 0) {
				TextView text = (TextView)view.findViewById(R.id.tv_no_tiene_fronteras);
				text.setText("-");
				text.setVisibility(View.VISIBLE);
				return view;
			}
			
			for (int i=cities.size()-1; i>=0; i--) {
				// "Name;;1500" gives "Name" on the left and "(1,500)" on the right; reverse
				// iteration with insertion at index 0 keeps the list order.
				String[] dataCity = cities.get(i).split(";;");
				View itemView = inflater.inflate(R.layout.double_textview_rojotinto, null);
				((TextView)itemView.findViewById(R.id.tv_double_left)).setText(dataCity[0]);
				((TextView)itemView.findViewById(R.id.tv_double_right)).setText("("+numberFormat.format(Integer.parseInt(dataCity[1]))+")");
				((LinearLayout)view.findViewById(R.id.layout_lista)).addView(itemView, 0,
						new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		return view;
	}
	
	private View createFlagView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.datospais_bandera, null);
		try {
			// The drawable name is "flag_" plus the lowercased code, e.g. code "AR" looks up
			// flag_ar.
			String flagCodeName = "flag_"+countryData.get("codigo").toLowerCase();
			// getIdentifier returns 0 when no drawable has that name.
			int flagResourceId =  context.getResources().getIdentifier(flagCodeName, "drawable", context.getPackageName());
	        ((ImageView)view.findViewById(R.id.iv_bandera)).setImageResource(flagResourceId);
	    } catch (Exception e) {
	       e.printStackTrace(); 
	    }
		return view;
	}
}
