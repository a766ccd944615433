/*
 * Lists the countries offered as destinations. Each pairs a display name with a code that
 * getGoogleDestinationLink appends to a fixed link prefix. A static list of every display name is
 * built once, when the enum class initializes, in declaration order, so its indices line up with
 * values(). getCountryNames swaps the blank first entry for a localized prompt read from app
 * resources, and get maps a display name back to its constant by linear search. The first constant
 * is a placeholder with an empty name and no code, kept at the head of that list.
 */
package com.lordaza.tripplanner.model;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lordaza.tripplanner.AppResources;

import java.util.ArrayList;

import org.jetbrains.annotations.Contract;

public enum CountryModel {
    /**
     * Must stay first: the static block adds names in values() order, and getCountryNames
     * overwrites index 0 on the assumption that it belongs to this entry. Its code is null, so
     * string concatenation in getGoogleDestinationLink yields the prefix followed by the text
     * null.
     */
    SPINNER_HEADER("", null),
    AFGHANISTAN("Afghanistan", "0jdd"),
    ALBANIA("Albania", "0jdx"),
    ALGERIA("Algeria", "0h3y"),
    ANDORRA("Andorra", "0hg5"),
    ANGOLA("Angola", "0j4b"),
    ANTIGUA_AND_BARBUDA("Antigua and Barbuda", "0l3h"),
    ARGENTINA("Argentina", "0jgd"),
    ARMENIA("Armenia", "0jgx"),
    ARUBA("Aruba", "0j11"),
    AUSTRALIA("Australia", "0chghy"),
    AUSTRIA("Austria", "0h7x"),
    AZERBAIJAN("Azerbaijan", "0jhd"),
    BAHRAIN("Bahrain", "0161c"),
    BANGLADESH("Bangladesh", "0162b"),
    BARBADOS("Barbados", "0162v"),
    BELARUS("Belarus", "0163v"),
    BELGIUM("Belgium", "0154j"),
    BELIZE("Belize", "0164b"),
    BENIN("Benin", "0164v"),
    BERMUDA("Bermuda", "0165b"),
    BHUTAN("Bhutan", "07bxhl"),
    BOLIVIA("Bolivia", "0165v"),
    BOSNIA_AND_HERZEGOVINA("Bosnia and Herzegovina", "0166b"),
    BOTSWANA("Botswana", "0166v"),
    BRAZIL("Brazil", "015fr"),
    BRUNEI("Brunei", "0167v"),
    BULGARIA("Bulgaria", "015qh"),
    BURKINA_FASO("Burkina Faso", "01699"),
    CAMBODIA("Cambodia", "01xbgx"),
    CAMEROON("Cameroon", "01nln"),
    CANADA("Canada", "0d060g"),
    CAPE_VERDE("Cape Verde", "01nqj"),
    CENTRAL_AFRICAN_REPUBLIC("Central African Republic", "01nyl"),
    CHAD("Chad", "01p1b"),
    CHILE("Chile", "01p1v"),
    CHINA("China", "0d05w3"),
    COLOMBIA("Colombia", "01ls2"),
    COMOROS("Comoros", "01n6c"),
    COSTA_RICA("Costa Rica", "01p8s"),
    /**
     * This constant and the next one carry the same code, so both produce the same link; get still
     * tells them apart because their display names differ.
     */
    COTE_DIVOIRE("Côte d'Ivoire", "0fv4v"),
    COTE_DIVOIRE_IVORY_COAST("Côte d'Ivoire (Ivory Coast)", "0fv4v"),
    CROATIA("Croatia", "01pj7"),
    CUBA("Cuba", "0d04z6"),
    CYPRUS("Cyprus", "01ppq"),
    CZECH_REPUBLIC("Czech Republic", "01mjq"),
    DEMOCRATIC_REPUBLIC_OF_THE_CONGO("Democratic Republic of the Congo", "088xp"),
    DENMARK("Denmark", "0k6nt"),
    DJIBOUTI("Djibouti", "027jk"),
    DOMINICA("Dominica", "027nb"),
    DOMINICAN_REPUBLIC("Dominican Republic", "027rn"),
    ECUADOR("Ecuador", "02k1b"),
    EGYPT("Egypt", "02k54"),
    EL_SALVADOR("El Salvador", "02k8k"),
    EQUATORIAL_GUINEA("Equatorial Guinea", "02kcz"),
    ERITREA("Eritrea", "02khs"),
    ESTONIA("Estonia", "02kmm"),
    ETHIOPIA("Ethiopia", "019pcs"),
    FAROE_ISLANDS("Faroe Islands", "02w9s"),
    FEDERATED_STATES_OF_MICRONESIA("Federated States of Micronesia", "03188"),
    FIJI("Fiji", "02wt0"),
    FINLAND("Finland", "02vzc"),
    FRANCE("France", "0f8l9c"),
    GABON("Gabon", "03548"),
    GEORGIA("Georgia", "0d0kn"),
    GERMANY("Germany", "0345h"),
    GHANA("Ghana", "035dk"),
    GREECE("Greece", "035qy"),
    GRENADA("Grenada", "035yg"),
    GUATEMALA("Guatemala", "0345_"),
    GUINEA("Guinea", "03676"),
    GUINEA_BISSAU("Guinea-Bissau", "036b_"),
    GUYANA("Guyana", "034m8"),
    HAITI("Haiti", "03gyl"),
    HONDURAS("Honduras", "03h2c"),
    HUNGARY("Hungary", "03gj2"),
    ICELAND("Iceland", "03rj0"),
    INDIA("India", "03rk0"),
    INDONESIA("Indonesia", "03ryn"),
    IRAN("Iran", "03shp"),
    IRAQ("Iraq", "0d05q4"),
    IRELAND("Ireland", "03rt9"),
    ISRAEL("Israel", "03spz"),
    ITALY("Italy", "03rjj"),
    JAMAICA("Jamaica", "03_r3"),
    JAPAN("Japan", "03_3d"),
    JORDAN("Jordan", "03__y"),
    KAZAKHSTAN("Kazakhstan", "047lj"),
    KENYA("Kenya", "019rg5"),
    KIRIBATI("Kiribati", "047t_"),
    KUWAIT("Kuwait", "047yc"),
    KYRGYZSTAN("Kyrgyzstan", "0jt3tjf"),
    LAOS("Laos", "04hhv"),
    LATVIA("Latvia", "04g5k"),
    LEBANON("Lebanon", "04hqz"),
    LESOTHO("Lesotho", "04hvw"),
    LIBERIA("Liberia", "04hzj"),
    LIBYA("Libya", "04gqr"),
    LIECHTENSTEIN("Liechtenstein", "04j53"),
    LITHUANIA("Lithuania", "04gzd"),
    LUXEMBOURG("Luxembourg", "04g61"),
    MACEDONIA("Macedonia", "0bjv6"),
    MADAGASCAR("Madagascar", "04sj3"),
    MALAWI("Malawi", "04tr1"),
    MALAYSIA("Malaysia", "09pmkv"),
    MALDIVES("Maldives", "04ty8"),
    MALI("Mali", "04v09"),
    MALTA("Malta", "04v3q"),
    MARSHALL_ISLANDS("Marshall Islands", "04v6v"),
    MAURITANIA("Mauritania", "04vjh"),
    MAURITIUS("Mauritius", "04vs9"),
    MEXICO("Mexico", "0b90_r"),
    MOLDOVA("Moldova", "04w4s"),
    MONGOLIA("Mongolia", "04w8f"),
    MONTENEGRO("Montenegro", "056vv"),
    MOROCCO("Morocco", "04wgh"),
    MOZAMBIQUE("Mozambique", "04wlh"),
    MYANMAR_BURMA("Myanmar (Burma)", "04xn_"),
    NAMIBIA("Namibia", "05bmq"),
    NEPAL("Nepal", "016zwt"),
    NETHERLANDS("Netherlands", "059j2"),
    NEW_ZEALAND("New Zealand", "0ctw_b"),
    NICARAGUA("Nicaragua", "05c74"),
    NIGER("Niger", "05cc1"),
    NIGERIA("Nigeria", "05cgv"),
    NORTH_KOREA("North Korea", "05b7q"),
    NORWAY("Norway", "05b4w"),
    OMAN("Oman", "05l8y"),
    PAKISTAN("Pakistan", "05sb1"),
    PALAU("Palau", "05tr7"),
    PANAMA("Panama", "05qx1"),
    PAPUA_NEW_GUINEA("Papua New Guinea", "05qkp"),
    PARAGUAY("Paraguay", "05v10"),
    PERU("Peru", "016wzw"),
    PHILIPPINES("Philippines", "05v8c"),
    POLAND("Poland", "05qhw"),
    PORTUGAL("Portugal", "05r4w"),
    PUERTO_RICO("Puerto Rico", "05r7t"),
    QATAR("Qatar", "0697s"),
    REPUBLIC_OF_THE_CONGO("Republic of the Congo", "01rxw"),
    ROMANIA("Romania", "06c1y"),
    RUSSIA("Russia", "06bnz"),
    RWANDA("Rwanda", "06dfg"),
    SAINT_KITTS_AND_NEVIS("Saint Kitts and Nevis", "06ryl"),
    SAINT_LUCIA("Saint Lucia", "06s0l"),
    SAINT_VINCENT_AND_THE_GRENADINES("Saint Vincent and the Grenadines", "06s6l"),
    SAMOA("Samoa", "06s9y"),
    SAN_MARINO("San Marino", "06sff"),
    SAO_TOME_AND_PRINCIPE("São Tomé and Príncipe", "0j681"),
    SAUDI_ARABIA("Saudi Arabia", "01z215"),
    SENEGAL("Senegal", "06srk"),
    SERBIA("Serbia", "077qn"),
    SEYCHELLES("Seychelles", "06sw9"),
    SIERRA_LEONE("Sierra Leone", "06s_2"),
    SINGAPORE("Singapore", "06t2t"),
    SLOVAKIA("Slovakia", "06npd"),
    SLOVENIA("Slovenia", "06t8v"),
    SOLOMON_ISLANDS("Solomon Islands", "01n8qg"),
    SOMALIA("Somalia", "06tgw"),
    SOUTH_AFRICA("South Africa", "0hzlz"),
    SOUTH_KOREA("South Korea", "06qd3"),
    SOUTH_SUDAN("South Sudan", "05rznz"),
    SPAIN("Spain", "06mkj"),
    SRI_LANKA("Sri Lanka", "06m_5"),
    SUDAN("Sudan", "06tw8"),
    SURINAME("Suriname", "06nnj"),
    SWAZILAND("Swaziland", "06v36"),
    SWEDEN("Sweden", "0d0vqn"),
    SWITZERLAND("Switzerland", "06mzp"),
    SYRIA("Syria", "06vbd"),
    TAIWAN("Taiwan", "06f32"),
    TAJIKISTAN("Tajikistan", "07dvs"),
    TANZANIA("Tanzania", "07dzf"),
    THAILAND("Thailand", "07f1x"),
    THE_BAHAMAS("The Bahamas", "0160w"),
    THE_GAMBIA("The Gambia", "0hdx8"),
    TIMOR_LESTE("Timor-Leste", "02lx0"),
    TOGO("Togo", "07f5x"),
    TONGA("Tonga", "07fb6"),
    TRINIDAD_AND_TOBAGO("Trinidad and Tobago", "09lxtg"),
    TUNISIA("Tunisia", "07fj_"),
    TURKEY("Turkey", "01znc_"),
    TURKMENISTAN("Turkmenistan", "01c4pv"),
    UGANDA("Uganda", "07tp2"),
    UKRAINE("Ukraine", "07t21"),
    UNITED_ARAB_EMIRATES("United Arab Emirates", "0j1z8"),
    UNITED_KINGDOM("United Kingdom", "07ssc"),
    UNITED_STATES("United States", "09c7w0"),
    URUGUAY("Uruguay", "07twz"),
    UZBEKISTAN("Uzbekistan", "07t_x"),
    VANUATU("Vanuatu", "07z5n"),
    VENEZUELA("Venezuela", "07ylj"),
    VIETNAM("Vietnam", "01crd5"),
    YEMEN("Yemen", "01z88t"),
    ZAMBIA("Zambia", "088vb"),
    ZIMBABWE("Zimbabwe", "088q4"),
    ;

    /**
     * Display name that get matches exactly and the static block copies into countryNames; it is
     * protected and non-final, but reassigning it would not change the string already stored in
     * the list.
     */
    protected String name;
    /**
     * Code appended to GOOGLE_DESTINATION_LINK; it is null only for SPINNER_HEADER.
     */
    protected String googleDestination;

    /**
     * Shared prefix for every link; each constant's code follows its trailing slash directly.
     */
    public static String GOOGLE_DESTINATION_LINK = "https://www.google.com/destination?dest_mid=/m/";
    /**
     * One static list that is never copied: getCountryNames hands out this same instance, so a
     * change made by any caller is seen by all of them.
     */
    public static ArrayList<String> countryNames = new ArrayList<String>();

    static {
        // Enum constants are created before this block runs, so values() is complete here; adding
        // names in declaration order keeps countryNames.get(i) equal to values()[i].getName()
        // until index 0 is replaced.
        for (CountryModel country : CountryModel.values()) countryNames.add(country.getName());
    }

    CountryModel(String name, String googleDestination) {
        this.name = name;
        this.googleDestination = googleDestination;
    }

    /**
     * Plain concatenation with no encoding: for AFGHANISTAN the result is GOOGLE_DESTINATION_LINK
     * followed by 0jdd.
     */
    @Contract
    public String getGoogleDestinationLink() {
        return GOOGLE_DESTINATION_LINK + googleDestination;
    }

    /**
     * Scans the constants in declaration order and returns the first whose name equals the
     * argument exactly and case-sensitively, or null when none match, which includes a null
     * argument. get("") returns SPINNER_HEADER, but the localized prompt that getCountryNames puts
     * in the list is not any constant's name, so looking it up returns null.
     */
    @Nullable
    public static CountryModel get(String name) {
        for (CountryModel country : CountryModel.values()) if (country.name.equals(name)) return country;
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * Replaces index 0 of the shared list with the localized string on every call and returns that
     * same list, so positions still match values(): entry 5 is ANGOLA's name, as is values()[5].
     * The context must be non-null, since getString is called on it.
     */
    public static ArrayList<String> getCountryNames(Context context) {
        countryNames.set(0, context.getString(AppResources.StringRes2.com_lordaza_tripplanner_destination_country));
        return countryNames;
    }
}
