/*
 * Holds fixed lookup tables as interface constants, built once when the interface is initialised:
 * twenty country names in alphabetical order, a split of their indexes into three groups, a
 * reordering array, and two parallel tables of operator names and comma-separated operator tokens.
 * The static init methods are called from the field initialisers, so every table exists before any
 * field is read.
 */
package unnamed;

public interface CountryData {
    /**
     * Builds three groups of indexes into countries; together they hold each of the indexes 0 to
     * 19 exactly once (10 + 4 + 6 = 20).
     */
    static int[][] initRegionIndexes() {
        int[][] res = new int[3][];
        res[0] = new int[]{0, 1, 2, 3, 4, 7, 8, 9, 14, 16};
        res[1] = new int[]{5, 11, 13, 17};
        res[2] = new int[]{6, 10, 12, 15, 18, 19};
        return res;
    }

    /**
     * Maps a country index to a row of operators and operatorCodes. Slot 9 is not assigned and
     * keeps Java's default 0, so the values form a permutation of 0 to 19.
     */
    static int[] initCountryOrder() {
        int[] res = new int[20];
        res[0] = 3;
        res[1] = 9;
        res[2] = 5;
        res[3] = 2;
        res[4] = 11;
        res[5] = 18;
        res[6] = 7;
        res[7] = 8;
        res[8] = 13;
        res[10] = 14;
        res[11] = 15;
        res[12] = 16;
        res[13] = 19;
        res[14] = 6;
        res[15] = 1;
        res[16] = 17;
        res[17] = 10;
        res[18] = 4;
        res[19] = 12;
        return res;
    }

    /**
     * Interface fields are implicitly public static final, but the arrays themselves can still be
     * changed by any caller.
     */
    int[][] regionIndexes = initRegionIndexes();
    String[] countries = new String[]{"Algérie", "Bahrein", "Belgique", "Egypt", "Gabon", "India", "Jordan", "Kuwait", "Madagascar", "Maroc", "Mauritania", "Nigeria", "Oman", "Pakistan", "Russia", "Saudi Arabia", "Senegal", "South Africa", "Tunisie", "Turkey"};
    /**
     * Rows line up so that operators[countryOrder[i]] lists the carriers of countries[i]. For
     * example, countries[3] is Egypt, countryOrder[3] is 2, and row 2 is Vodafone, Mobinil,
     * Etisalat.
     */
    int[] countryOrder = initCountryOrder();
    String[][] operators = new String[][]{new String[]{"IAM", "MEDITEL", "INWI", "BAYN"}, new String[]{"STC", "Mobily", "Zain"}, new String[]{"Vodafone", "Mobinil", "Etisalat"}, new String[]{"Djezzy", "Mobilis", "Nedjma"}, new String[]{"Tunisie Télécom", "Tunisiana", "Orange"}, new String[]{"BASE", "PROXIMUS", "LYCA MOBILE", "MOBISTAR"}, new String[]{"MEGAFON", "MTS", "BEELINE", "TELE2", "MOTIV"}, new String[]{"ZAIN", "ORANGE", "UMNIAH"}, new String[]{"ZAIN", "OOREDOO", "VIVA"}, new String[]{"BATELCO", "VIVA", "ZAIN"}, new String[]{"VODACOM", "MTN", "CELL_C", "TELKOM"}, new String[]{"AIRTEL", "LIBERTIS", "AZUR"}, new String[]{"TURKCELL", "AVEA"}, new String[]{"ORANGE", "TELMA", "AIRTEL"}, new String[]{"CHINGUITEL", "MAURITEL", "MATTEL"}, new String[]{"MTN", "GLO_MOBILE", "ETISALAT", "VISAFONE"}, new String[]{"OMANTEL", "OOREDOO"}, new String[]{"ORANGE", "TIGO", "EXPRESSO"}, new String[]{"AIRTEL", "VODAFONE", "IDEA", "RELIANCE COMM", "AIRCEL", "BSNL", "TATA DOCOMO", "UNINOR", "VIDEOCON", "MTS", "MTNL"}, new String[]{"ZONG", "MOBILINK", "TELENOR", "UFONE", "WARID"}};
    /**
     * Parallel to operators: each row has the same length as the matching operators row, and each
     * entry is a comma-separated list of alias names and digit strings, some with no digits at
     * all.
     */
    String[][] operatorCodes = new String[][]{new String[]{"IAM,MAROC TELECOM", "MEDITEL,60400,MEDI TELECOM", "INWI,60402,WANA", "BAYN"}, new String[]{"STC,Jawal,42001", "Mobily,mobilty,42003", "Zain,42004"}, new String[]{"Vodafone,60202", "Mobinil,60201", "Etisalat,60203"}, new String[]{"Djezzy,60302", "Mobilis,60301", "Nedjma,60303,ooredoo"}, new String[]{"Tunisie,60502", "ooredoo,Tunisiana,60503", "Orange,60501"}, new String[]{"BASE,20620", "PROXIMUS,20601", "LYCA", "Mobistar,20610"}, new String[]{"MEGAFON,25002", "MTS,25001", "BEELINE,25028,25099", "TELE2,25020", "MOTIV,25035"}, new String[]{"ZAIN,41601", "ORANGE,41677", "UMNIAH,41603"}, new String[]{"ZAIN,41902", "OOREDOO,WATANIYA,41903", "VIVA,41904,VIVIA"}, new String[]{"BATELCO,42601", "VIVA,42604,VIVIA", "ZAIN,42602"}, new String[]{"VODACOM,65501", "MTN,65510", "CELL,65507", "TELKOM,65502"}, new String[]{"AIRTEL,ZAIN,62803", "LIBERTIS,62801", "AZUR,62804"}, new String[]{"TURKCELL,28601", "AVEA,28603"}, new String[]{"ORANGE,64602", "TELMA,64604", "AIRTEL,ZAIN,64601"}, new String[]{"CHINGUITEL,60902", "MAURITEL,60910", "MATTEL,60901"}, new String[]{"MTN,62130", "GLO MOBILE,62150", "ETISALAT,62160", "VISAFONE,62125"}, new String[]{"OMANTEL,OMAN,42202", "OOREDOO,42203"}, new String[]{"ORANGE,SONATEL,60801", "TIGO,SENTEL,60802", "EXPRESSO,60803"}, new String[]{"AIRTEL,40403", "VODAFONE,40401", "IDEA,40404,!DEA", "RELIANCE COMMUNICATIONS,40501", "AIRCEL,40417", "BSNL,40434", "TATA DOCOMO,40407", "UNINOR,405880", "VIDEOCON,405824", "MTS,405890", "MTNL,40469,40468"}, new String[]{"ZONG,41004", "MOBILINK,41001", "TELENOR,41006", "UFONE,41003", "WARID,41007"}};
}
