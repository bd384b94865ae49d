/*
 * Builds multiple-choice quiz questions from small random sets of country records returned by the
 * repository. getRandomQuestion picks a question type at random and calls its generator. Each
 * generator formats the statement with a localized string resource and adds the options. It also
 * writes the correct country's code into the static Juego.answerCountryCode, which is shared state
 * left by the last question built. Generators that cannot build a question return the text
 * "preguntaobtenidainvalida", and getRandomQuestion then retries with a new draw.
 */
package com.melsara.whatcountryisthis.library;

import android.content.Context;
import android.text.Html;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds question strings of the form "statement;;correct;;other;;other…". The correct option
 * always comes right after the statement. Picture and flag questions put an image path and "[[]]"
 * before the statement. Each generator stores the correct country's code in
 * Juego.answerCountryCode.
 */
public class QuestionFactory {
	private CountryRepository repository;
	private Context context;
	
	private DecimalFormat numberFormat;
	
	/**
	 * Country codes that have image assets; the picture and flag generators reject any first
	 * country whose code is not in this list.
	 */
	String[] countryCodes = new String[]{ "ME", "PA", "TH", "MM", "SZ", "ER", "AR", "TM",
										  "KH", "PR", "SA", "NO", "SV", "BB", "PE", "KZ",
										  "CR", "CO", "PL", "KE", "US", "AF", "ZA", "ES",
										  "BS", "RU", "SN", "GF", "TT", "ZM", "MK", "IE",
										  "IQ", "EE", "CI", "NL", "CD", "BW", "TN", "LY",
										  "CU", "MA", "PT", "PH", "PY", "LB", "AO", "AZ",
										  "TR", "OM", "PK", "MU", "CY", "CZ", "QA", "ET",
										  "MX", "CN", "FR", "TD", "HN", "GA", "SE", "IN",
										  "ZW", "HR", "EC", "DJ", "UZ", "EG", "TZ", "KP",
										  "BG", "LV", "BD", "CM", "BZ", "LU", "YE", "BA",
										  "GH", "GM", "AM", "GQ", "SO", "NI", "LA", "SY",
										  "MZ", "NA", "IL", "BO", "NG", "GN", "SI", "JP",
										  "MW", "HU", "GB", "BI", "AT", "IS", "SR", "UA",
										  "LK", "BF", "NE", "HT", "AL", "GL", "RS", "LT",
										  "SL", "AU", "CV", "FI", "DK", "CA", "GY", "SC",
										  "CF", "SD", "BY", "BJ", "MN", "DE", "MT", "DO",
										  "AE", "RW", "SK", "MR", "VE", "CG", "UG", "ID",
										  "JM", "IR", "LS", "JO", "LR", "MD", "BE", "GT",
										  "ML", "GW", "RO", "KR", "CL", "KW", "NZ", "DZ",
										  "GR", "BN", "KM", "VN", "PG", "CH", "MY", "MG",
										  "TL", "TG", "IT", "UY", "BR" };
	
	/**
	 * The symbols start from the German locale and then override the separators; the pattern
	 * groups thousands and keeps at most two decimals, so 1234567 becomes "1,234,567".
	 */
	QuestionFactory(Context context, CountryRepository repository) {
		this.context = context;
		this.repository = repository;
		
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.GERMAN);
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(',');
		
		numberFormat = new DecimalFormat("###,###,###.##", symbols);
	}
	
	/**
	 * Forwards every argument unchanged to the repository; generators set the flag that matches
	 * the field they read (fronteras, idiomas, area or moneda).
	 */
	public ArrayList<Map<String, String>> getCountries(int number, Boolean borders, Boolean languages, Boolean area, Boolean currency){
		return repository.getCountries(number, borders, languages, area, currency);
	}
	
	/**
	 * Four countries: in most generators index 0 is the answer and the other three are
	 * distractors.
	 */
	public ArrayList<Map<String, String>> getCountries(){
		return getCountries(4,false,false,false,false);
	}
	
	public ArrayList<Map<String, String>> getCountries(int number){
		return getCountries(number,false,false,false,false);
	}
	
	public ArrayList<Map<String, String>> getCountries(Boolean borders, Boolean languages, Boolean area, Boolean currency){
		return getCountries(4,borders,languages,area,currency);
	}
	
	public String getRandomQuestion(){
		String question = "preguntaobtenidainvalida";
		
		// The draw gives an integer from 0 to 18. Picture questions sit at 0, 15 and 17 and flag
		// questions at 10, 16 and 18, so each of these two types has a 3 in 19 chance, while every
		// other type has 1 in 19.
		double final_number = (Math.floor(Math.random() * 19));
		
		switch ((int)final_number){
			case 0:
				question = getPictureQuestion();
				break;
			
			case 1:
				question = getCountryByCapitalQuestion();
				break;
				
			case 2:
				question = getPopulationQuestion();
				break;
				
			case 3:
				question = getContinentQuestion();
				break;
				
			case 4:
				question = getCityQuestion();
				break;
				
			case 5:
				question = getCitiesQuestion();
				break;
				
			case 6:
				question = getBordersQuestion();
				break;
				
			case 7:
				question = getCapitalQuestion();
				break;
				
			case 8:
				question = getLanguagesQuestion();
				break;
				
			case 9:
				question = getAreaQuestion();
				break;
				
			case 10:
				question = getFlagQuestion();
				break;
				
			case 11:
				question = getCurrencyQuestion();
				break;
				
			case 12:
				question = getCurrencyCountryQuestion();
				break;
				
			case 13:
				question = getLargestCountryQuestion();
				break;
				
			case 14:
				question = getSmallestCountryQuestion();
				break;
				
			case 15:
				question = getPictureQuestion();
				break;
				
			case 16:
				question = getFlagQuestion();
				break;
				
			case 17:
				question = getPictureQuestion();
				break;
				
			case 18:
				question = getFlagQuestion();
				break;
				
			case 19:
				question = getPictureQuestion();
				break;
				
			case 20:
				question = getFlagQuestion();
				break;
				
			case 21:
				question = getPictureQuestion();
				break;
				
			case 22:
				question = getFlagQuestion();
				break;
				
			default:
				question = getPictureQuestion();
				break;
		}
		
		// Each retry draws a new type and a new country set; the recursion ends only when a
		// generator returns something other than the marker.
		if(question.equals("preguntaobtenidainvalida")){
			question = getRandomQuestion();
		}
		
		return question;
	}
	
	public String getPictureQuestion(){
		String question = "";
		// The resolved prefix is trimmed before the file name is appended, giving prefix +
		// "pregunta_xx.jpg" for code "XX".
		String path = AppUtils.resolveEndpoint("ea17afca9ec0534bfb894edb1d07a27e6d186931fd935e3b92bf52bc01c44ed87a9871b788a88aeaace186d192b764b8842334dae04bb23ceb6424d417578573").trim();
		
		ArrayList<Map<String, String>> countries = getCountries();
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			// The first country becomes the answer; its code must be in countryCodes, or the whole
			// question is abandoned.
			if(i==0) {
				String codigo = country.get("codigo");
				
				if(Arrays.asList(countryCodes).contains(codigo)) {
					path += "pregunta_" + codigo.toLowerCase() + ".jpg";
					question += path + "[[]]" + context.getString(R.string.enunciado_quepaiseseste) + ";;" + country.get("nombre");
					Juego.answerCountryCode = country.get("codigo"); 
				}
				else {
					// Returning the marker makes getRandomQuestion draw again.
					return "preguntaobtenidainvalida";
				}
			}
			else {
				question += ";;" + country.get("nombre");
			}
		}
		
		return question;
	}
	
	public String getCountryByCapitalQuestion(){
		String question = "";
		
		ArrayList<Map<String, String>> countries = getCountries();
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			if(i==0) {
				// The capital is passed into the string resource as a format argument; the options
				// are country names.
				question += context.getString(R.string.enunciado_dequepaisesestacapital, country.get("capital")) + ";;" + country.get("nombre");
				Juego.answerCountryCode = country.get("codigo");
			}
			else {
				question += ";;" + country.get("nombre");
			}
		}
		
		return question;
	}
	
	public String getPopulationQuestion(){
		String question = "";
		
		ArrayList<Map<String, String>> countries = getCountries();
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			if(i==0) {
				// The population is parsed as an int before formatting, so it must be a plain
				// integer string; for example 45808747 is shown as "45,808,747".
				question += context.getString(R.string.enunciado_dequepaisesestapoblacion, numberFormat.format(Integer.parseInt(country.get("poblacion")))) + ";;" + country.get("nombre");
				Juego.answerCountryCode = country.get("codigo");
			}
			else {
				question += ";;" + country.get("nombre");
			}
		}
		
		return question;
	}
	
	public String getContinentQuestion(){
		String question = "";
		
		// Only one country is drawn, because the distractors here are continent names rather than
		// countries.
		ArrayList<Map<String, String>> pais = getCountries(1);
		Map<String, String> country = pais.get(0);
		
		question += context.getString(R.string.enunciado_enquecontinenteestaestepais, country.get("nombre"));
		
		String corr = AppUtils.getContinentName(context, country.get("continente"));
		question += ";;" + corr;
		
		Juego.answerCountryCode = country.get("codigo");
		
		// The continent-name array is looked up by its name at run time.
		int id = context.getResources().getIdentifier("nombres_continentes", "array", context.getPackageName());
		String[] choices = context.getResources().getStringArray(id);
		
		// The list from Arrays.asList is backed by the array, so the shuffle reorders the array
		// itself; toArray then copies it back into the same array.
		List<String> list = Arrays.asList(choices);		
		Collections.shuffle(list);
		choices = list.toArray(choices);
		
		int cnt=0;
		// Skips the correct continent and stops after three others, so the question has four
		// options when the array holds at least three other names.
		for (int i=0; i < choices.length; i++) {
			if(!choices[i].equals(corr)){
				question += ";;" + choices[i];
				cnt++;
			}
			if(cnt==3){
				break;
			}
		}
		
		return question;
	}
	
	public String getCityQuestion(){
		String question = "";
		
		ArrayList<Map<String, String>> countries = getCountries();
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			if(i==0) {
				ArrayList<String> ciudades = repository.getCities(country.get("codigo"));
				// City entries are ";;"-separated records whose first field is the city name; only
				// the first city of the answer country is asked.
				String[] extract = ciudades.get(0).split(";;");
				
				question += context.getString(R.string.enunciado_dequepaisesestaciudad, extract[0]) + ";;" + country.get("nombre");
				Juego.answerCountryCode = country.get("codigo");
			}
			else {
				question += ";;" + country.get("nombre");
			}
		}
		
		return question;
	}
	
	public String getCitiesQuestion(){
		String question = "";
		
		ArrayList<Map<String, String>> countries = getCountries();
		ArrayList<String> cities = new ArrayList<String>();
		
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			// Distractor countries each supply one city name, and the answer country's first city
			// is the correct option.
			if(i!=0) {
				ArrayList<String> ciudades = repository.getCities(country.get("codigo"));
					
				String c = "";
					
				for (String word : ciudades) {
					String[] extract = word.split(";;");
					
					// The cities list holds only the correct city. For each distractor, c becomes
					// the first city whose name differs from it: with ["Lima"] and entries
					// "Lima;;…", "Cusco;;…", c becomes "Cusco". If no city differs, c stays empty
					// and an empty option is added.
					for (String miciudad : cities) {
						if(!extract[0].equals(miciudad)){
							c = extract[0];
							break;
						}
					}
						
					if(!c.equals("")){
						break;
					}
				}
				
				question += ";;" + c;
			}
			else {
				ArrayList<String> ciudades = repository.getCities(country.get("codigo"));

				String[] extract = ciudades.get(0).split(";;");
				
				question += context.getString(R.string.enunciado_queciudadesdeestepais, country.get("nombre")) + ";;" + extract[0];
				
				cities.add(extract[0]);
				
				Juego.answerCountryCode = country.get("codigo");
			}
		}
		
		return question;
	}
	
	public String getBordersQuestion(){
		String question = "";
		
		ArrayList<Map<String, String>> countries = getCountries(true,false,false,false);
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			if(i==0) {
				// fronteras holds comma-separated country codes. Each code is turned into a name
				// and the names are joined in reverse order, so "PT,FR" lists FR's name, then
				// PT's.
				String[] extract = country.get("fronteras").split(",");
				String fronteras = "";
				
				for (int j=extract.length-1; j>=0; j--) {
					if(j<extract.length-1){
						fronteras += ", ";
					}
					fronteras += repository.getCountryName(extract[j]);
				}
				
				question += context.getString(R.string.enunciado_quepaistieneestasfronteras, fronteras) + ";;" + country.get("nombre");
				Juego.answerCountryCode = country.get("codigo");
			}
			else {
				question += ";;" + country.get("nombre");
			}
		}
		
		return question;
	}
	
	public String getCapitalQuestion(){
		String question = "";
		
		ArrayList<Map<String, String>> countries = getCountries();
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			if(i==0) {
				question += context.getString(R.string.enunciado_cualeslacapitaldeestepais, country.get("nombre")) + ";;" + country.get("capital");
				Juego.answerCountryCode = country.get("codigo");
			}
			else {
				question += ";;" + country.get("capital");
			}
		}
		
		return question;
	}
	
	public String getLanguagesQuestion(){
		String question = "";
		
		ArrayList<Map<String, String>> countries = getCountries(false,true,false,false);
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			if(i==0) {
				// The language list is split on ", " and joined again in reverse, so "a, b, c"
				// becomes "c, b, a".
				String[] extract = country.get("idiomas").split(", ");
				String idiomas = "";
				
				for (int j=extract.length-1; j>=0; j--) {
					if(j<extract.length-1){
						idiomas += ", ";
					}
					idiomas += extract[j];
				}
				
				question += context.getString(R.string.enunciado_enquepaissehablanestosidiomas, idiomas) + ";;" + country.get("nombre");
				Juego.answerCountryCode = country.get("codigo");
			}
			else {
				question += ";;" + country.get("nombre");
			}
		}
		
		return question;
	}
	
	/**
	 * Uses the single-argument Html.fromHtml.
	 */
	@SuppressWarnings("deprecation")
	public String getAreaQuestion(){
		String question = "";
		
		ArrayList<Map<String, String>> countries = getCountries(false,false,true,false);
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			if(i==0) {
				question += context.getString(R.string.enunciado_cualeselareadeestepais, country.get("nombre")) + ";;";
				// Concatenating the Spanned result calls toString, which drops the superscript
				// markup; an area of 505990 becomes the plain text "505,990 km2".
				question += Html.fromHtml(numberFormat.format(Integer.parseInt(country.get("area"))) + " km<sup><small>2</small></sup>");
				Juego.answerCountryCode = country.get("codigo");
			}
			else {
				question += ";;";
				question += Html.fromHtml(numberFormat.format(Integer.parseInt(country.get("area"))) + " km<sup><small>2</small></sup>");
			}
		}
		
		return question;
	}
	
	public String getFlagQuestion(){
		String question = "";
		// Flag options carry the name "flag_xx" with no extension, unlike the full image path used
		// by picture questions.
		String path = "flag_";
		
		ArrayList<Map<String, String>> countries = getCountries();
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			if(i==0) {
				String codigo = country.get("codigo");
				if(Arrays.asList(countryCodes).contains(codigo)){
					path += codigo.toLowerCase();
					question += path + "[[]]" + context.getString(R.string.enunciado_dequepaiseslabandera) + ";;" + country.get("nombre");
					Juego.answerCountryCode = country.get("codigo");
				}
				else {
					return "preguntaobtenidainvalida";
				}
			}
			else {
				question += ";;" + country.get("nombre");
			}
		}
		
		return question;
	}
	
	public String getCurrencyQuestion(){
		String question = "";
		
		// The options are currency names, and the first country's currency is correct.
		ArrayList<Map<String, String>> countries = getCountries(false,false,false,true);
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			if(i==0) {
				question += context.getString(R.string.enunciado_cualeslamonedadeestepais, country.get("nombre"));
				question += ";;" + country.get("moneda");
				Juego.answerCountryCode = country.get("codigo");
			}
			else {
				question += ";;" + country.get("moneda");
			}
		}
		
		return question;
	}
	
	public String getCurrencyCountryQuestion(){
		String question = "";
		
		ArrayList<Map<String, String>> countries = getCountries(false,false,false,true);
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			if(i==0) {
				// This is the reverse of the currency question: a currency is given, and the
				// options are country names.
				question += context.getString(R.string.enunciado_quepaisusaestamoneda, country.get("moneda"));
				question += ";;" + country.get("nombre");
				Juego.answerCountryCode = country.get("codigo");
			}
			else {
				question += ";;" + country.get("nombre");
			}
		}
		
		return question;
	}
	
	public String getLargestCountryQuestion(){
		String question = "";
		// The area starts at 0 and the comparison is strict, so on equal areas the earlier country
		// wins, and index 0 stays the answer if no area is positive.
		int rightCountry = 0;
		int area = 0;
		
		ArrayList<Map<String, String>> countries = getCountries();
		
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			
			if(Integer.parseInt(country.get("area")) > area){
				area = Integer.parseInt(country.get("area"));
				rightCountry = i;
			}
		}
			
		Map<String, String> ri = countries.get(rightCountry);
		question += context.getString(R.string.enunciado_quepaistienelamayorextension) + ";;" + ri.get("nombre");
		Juego.answerCountryCode = ri.get("codigo");
		
		// The other options keep the repository's order, leaving out only the answer, which was
		// placed first.
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			
			if(i!=rightCountry) {
				question += ";;" + country.get("nombre");
			}
		}
		
		return question;
	}
	
	public String getSmallestCountryQuestion(){
		String question = "";
		int rightCountry = 0;
		int area = 0;
		
		ArrayList<Map<String, String>> countries = getCountries();
		
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			// The first country's area is the starting minimum; the strict < keeps the earliest
			// country when areas are equal.
			if(i==0) {
				area = Integer.parseInt(country.get("area"));
				rightCountry = i;
			 }
			 else {
				 if(Integer.parseInt(country.get("area")) < area){
					 area = Integer.parseInt(country.get("area"));
					 rightCountry = i;
				 }
			 }
		}
		
		Map<String, String> ri = countries.get(rightCountry);
		question += context.getString(R.string.enunciado_quepaistienelamenorextension) + ";;" + ri.get("nombre");
		Juego.answerCountryCode = ri.get("codigo");
		
		for (int i=0; i<countries.size(); i++) {
			Map<String, String> country = countries.get(i);
			
			if(i!=rightCountry) {
				question += ";;" + country.get("nombre");
			}
		}
		
		return question;
	}
}
