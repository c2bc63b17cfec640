/*
 * Holds a fixed table of name-day labels for the whole year, indexed by month and then day, and
 * answers lookups against it. getName reads a single cell. search and listMonth turn cells into
 * bracket-separated record strings. matches is the case-insensitive substring test that search and
 * SaintList use. daysInMonth gives each month's length, counting February as 29 days, and bounds
 * the loops in search and listMonth.
 */
package app.saints;

public final class NameDays {
	/**
	 * Each row of namesByMonth must hold at least this many labels, because search and listMonth
	 * index up to daysInMonth[m]-1.
	 */
	private static final int[] daysInMonth = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    
    /**
     * Some cells hold several names separated by commas, or a holiday instead of a name; either
     * way the whole cell is handled as one string.
     */
    private static final String[][] namesByMonth = {
    	// January
    	{"Nový rok", "Karina", "Radmila", "Diana", "Dalimil", "Tři králové", 
    	"Vilma", "Čestmír", "Vladan", "Břetislav", "Bohdana", "Pravoslav", "Edita",
    	 "Radovan", "Alice", "Ctirad", "Drahoslav", "Vladislav", "Doubravka", "Ilona", 
    	 "Běla", "Slavomír", "Zdeněk", "Milena", "Miloš", "Zora", "Ingrid", "Otýlie", 
    	 "Zdislava", "Robin", "Marika"
    	 },
    	// February
    	{"Hynek", "Nela, Hromnice", "Blažej", "Jarmila", "Dobromila", 
    	"Vanda", "Veronika", "Milada", "Apolena", "Mojmír", "Božena", "Slavěna", 
    	"Věnceslav", "Valentýn", "Jiřina", "Ljuba", "Miloslava", "Gizela", 
    	"Patrik", "Oldřich", "Lenka", "Petr", "Svatopluk", "Matěj", "Liliana", 
    	"Dorota", "Alexandr", "Lumír", "Horymír"
    	 },
    	// March
    	{"Bedřich", "Anežka", "Kamil", "Stela", "Kazimír", "Miroslav", "Tomáš", 
    	"Gabriela", "Františka", "Viktorie", "Anděla", "Řehoř", "Růžena", 
    	"Rút, Matylda", "Ida", "Elena, Herbert", "Vlastimil", "Eduard", "Josef", 
    	"Světlana", "Radek", "Leona", "Ivona", "Gabriel", "Marián", 
    	"Emanuel", "Dita", "Soňa", "Taťána", "Arnošt", "Kvido"
    	 },
    	// April
    	{"Hugo", "Erika", "Richard", "Ivana", "Miroslava", "Vendula", 
    	"Heřman, Hermína", "Ema", "Dušan", "Darja", "Izabela", "Julius", 
    	"Aleš", "Vincenc", "Anastázie", "Irena", "Rudolf", "Valérie", 
    	"Rostislav", "Marcela", "Alexandra", "Evženie", "Vojtěch", "Jiří", 
    	"Marek", "Oto", "Jaroslav", "Vlastislav", "Robert", "Blahoslav"
    	 },
    	// May
    	{"Svátek práce", "Zikmund", "Alexej", "Květoslav", "Klaudie", "Radoslav", "Stanislav", 
    	"Den osvobození", "Ctibor", "Blažena", "Svatava", "Pankrác", "Servác", "Bonifác", 
    	"Žofie", "Přemysl", "Aneta", "Nataša", "Ivo", "Zbyšek", "Monika", 
    	"Emil", "Vladimír", "Jana", "Viola", "Filip", "Valdemar", "Vilém", "Maxmilián, Maxim",
    	 "Ferdinand", "Kamila"
    	 },
    	// June
    	{"Laura", "Jarmil", "Tamara", "Dalibor", "Dobroslav", 
    	"Norbert", "Iveta, Slavoj", "Medard", "Stanislava", "Gita", 
    	"Bruno", "Antonie", "Antonín", "Roland", "Vít", "Zbyněk", 
    	"Adolf", "Milan", "Leoš", "Květa", "Alois", "Pavla", 
    	"Zdeňka", "Jan", "Ivan", "Adriana", "Ladislav", "Lubomír", 
    	"Petr a Pavel", "Šárka"
    	 },
    	// July
    	{"Jaroslava", "Patricie", "Radomír", "Prokop", "Cyril a Metoděj", 
    	"Den upálení mistra Jana Husa", "Bohuslava", "Nora", "Drahoslava", "Libuše, Amálie", 
    	"Olga", "Bořek", "Markéta", "Karolína", "Jindřich", "Luboš", 
    	"Martina", "Drahomíra", "Čeněk", "Ilja", "Vítězslav", "Magdaléna", 
    	"Libor", "Kristýna", "Jakub", "Anna", "Věroslav", "Viktor", 
    	"Marta", "Bořivoj", "Ignác"
    	 },
    	// August
    	{"Oskar", "Gustav", "Miluše", "Dominik", "Kristián", 
    	"Oldřiška", "Lada", "Soběslav", "Roman", "Vavřinec", 
    	"Zuzana", "Klára", "Alena", "Alan", "Hana", "Jáchym",
    	"Petra", "Helena", "Ludvík", "Bernard", "Johana", "Bohuslav", 
    	"Sandra", "Bartoloměj", "Radim", "Luděk", "Otakar", "Augustýn", 
    	"Evelína", "Vladěna", "Pavlína"
    	 },
    	// September
    	{"Linda, Samuel", "Adéla", "Bronislav", "Jindřiška", "Boris", 
    	"Boleslav", "Regína", "Mariana", "Daniela", "Irma", "Denisa",
    	"Marie", "Lubor", "Radka", "Jolana", "Ludmila", "Naděžda", 
    	"Kryštof", "Zita", "Oleg", "Matouš", "Darina", "Berta", 
    	"Jaromír", "Zlata", "Andrea", "Jonáš", "Václav", "Michal", "Jeroným"
    	 },
    	// October
    	{"Igor", "Olívie, Oliver, Galina", "Bohumil", "František", "Eliška", 
    	"Hanuš", "Justýna", "Věra", "Štefan, Sára", "Marina", 
    	"Andrej", "Marcel", "Renáta", "Agáta", "Tereza", "Havel", 
    	"Hedvika", "Lukáš", "Michaela", "Vendelín", "Brigita", "Sabina", 
    	"Teodor", "Nina", "Beáta", "Erik", "Šarlota, Zoe, Zoja", 
    	"Den vzniku sam. československého státu", "Silvie", "Tadeáš", "Štěpánka"
    	 },
    	// November
    	{"Felix", "Památka zesnulých", "Hubert", "Karel", "Miriam", 
    	"Liběna", "Saskie", "Bohumír", "Bohdan", "Evžen", 
    	"Martin", "Benedikt", "Tibor", "Sáva", "Leopold",
    	"Otmar, Mahulena", "Den boje za svobodu a demokracii", "Romana", "Alžběta", "Nikola", "Albert",
    	"Cecílie", "Klement", "Emílie", "Kateřina", "Artur", "Xenie", "René",
    	"Zina", "Ondřej"
    	 },
    	// December
    	{"Iva", "Blanka", "Svatoslav", "Barbora", "Jitka", "Mikuláš", "Ambrož, Benjamín", "Květoslava",
    	"Vratislav", "Julie", "Dana", "Simona", "Lucie", "Lýdie", "Radana, Radan",
    	"Albína", "Daniel", "Miloslav", "Ester", "Dagmar", "Natálie", "Šimon", "Vlasta",
    	"Adam a Eva", "1. svátek vánoční", "Štěpán", "Žaneta", "Bohumila", "Judita", "David", "Silvestr"
    	 }
    };

    /**
     * Takes a 1-based day and month: getName(14, 2) reads namesByMonth[1][13], "Valentýn". Values
     * outside the table throw ArrayIndexOutOfBoundsException.
     */
    public static final String getName(int day, int month) {
    	return namesByMonth[month-1][day-1];
    }
    
    /**
     * Scans every day of all twelve months in order, so the results come sorted by month and then
     * day; searching "valent" yields "02[14[Valentýn[1[" among its records.
     */
    public static final java.util.Vector search(String text) {
    	java.util.Vector results = new java.util.Vector();
    	for (int m=0; m<12; ++m)
        {
            for (int d=0; d<daysInMonth[m]; ++d)
            {
            	if (matches(namesByMonth[m][d], text)) {
            		// record format: MM[DD[name[1[
            		results.addElement(new String(
            				"" + ((m+1 < 10 ? "0" : "") + (m+1)) +
            				"[" + ((d+1 < 10 ? "0" : "") + (d+1)) +
            				"[" + namesByMonth[m][d] + "[1"
            				+ "["
            				));
            	}
            }
            System.gc();
        }
    	return results;
    }
    
    /**
     * Tries every start offset where query could fit inside what and compares the lowercased
     * substrings. For what "Radana, Radan" and query "ANA", the offsets run 0 to 10 and offset 3
     * matches. A query longer than what leaves no offsets and gives false, while an empty query
     * matches at offset 0, so it matches every label.
     */
    public static final boolean matches(String what, String query) {
    	String whatLower = what.toLowerCase();
    	String queryLower = query.toLowerCase();
    	for (int n = 0; n < whatLower.length()-queryLower.length()+1; ++n) {
    		if (queryLower.equals(whatLower.substring(n, n+queryLower.length()))) {
    			whatLower = null; queryLower = null;
        		return true;
        	}
        }
    	whatLower = null; queryLower = null;
    	return false;
    }

    /**
     * Unlike getName, month here is 0-based: listMonth(1) returns February's 29 records,
     * "02[01[Hynek[1[" through "02[29[Horymír[1[", in the same format search builds.
     */
    public static final java.util.Vector listMonth(int month) {
    	java.util.Vector results = new java.util.Vector();
    	for (int d=0; d<daysInMonth[month]; ++d)
        {
        	results.addElement(new String(
        			"" + ((month+1 < 10 ? "0" : "") + (month+1)) +
        			"[" + ((d+1 < 10 ? "0" : "") + (d+1)) +
        			"[" + namesByMonth[month][d] + "[1"
        			+ "["
        			));
        }
        System.gc();
        return results;
    }
}
