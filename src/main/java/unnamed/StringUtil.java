/*
 * Holds a fixed table of one name per calendar day and offers lookups over it by day and month, by
 * whole month and by a text fragment. Text search works on a lowercase, accent-free form. The
 * user's input goes through stripDiacritics and is compared against asciiNameTable. The returned
 * records always carry the accented text from nameTable at the same month and day indices. Results
 * are records of the form MM[DD[name[1[, which NameDay can parse back, with type 1 and an empty
 * note. All members are static and no state changes after loading.
 */
package unnamed;

import java.util.Vector;

/**
 * <p>Title: String Utilities</p>
 * <p>Description: String utilities</p>
 */

public final class StringUtil
{

    /**
     * Days per month, January first, used as the loop bound for each month row of both name
     * tables. February is given 29 so the leap-day entry is always visited regardless of year.
     * Each row of nameTable and asciiNameTable must have exactly this many cells, or findByName and
     * findByMonth would run past the end of a row or skip its last cells.
     */
    private static final int[] monthDays =
    {
        31,29,31,30,31,30,31,31,30,31,30,31
    };

    /**
     * Display names indexed as [month-1][day-1]: twelve rows, each as long as the matching
     * monthDays entry (31, 29, 31, …). Some cells hold two or three names separated by a comma and
     * a space, and some hold the text of a holiday instead of a personal name. All of these are
     * returned verbatim by formatDate, findByName and findByMonth.
     */
    private static final String[][] nameTable =
    {
        {
            "Nový rok",
            "Karina",
            "Radmila",
            "Diana",
            "Dalimil",
            "Tři králové",
            "Vilma",
            "Čestmír",
            "Vladan",
            "Břetislav",
            "Bohdana",
            "Pravoslav",
            "Edita",
            "Radovan",
            "Alice",
            "Ctirad",
            "Drahoslav",
            "Vladislav",
            "Doubravka",
            "Ilona",
            "Běla",
            "Slavomír",
            "Zdeněk",
            "Milena",
            "Miloš",
            "Zora",
            "Ingrid",
            "Otýlie",
            "Zdislava",
            "Robin",
            "Marika"
        },
        {
            "Hynek",
            "Nela, Hromnice",
            "Blažej",
            "Jarmila",
            "Dobromila",
            "Vanda",
            "Veronika",
            "Milada",
            "Apolena",
            "Mojmír",
            "Božena",
            "Slavěna",
            "Věnceslav",
            "Valentýn",
            "Jiřina",
            "Ljuba",
            "Miloslava",
            "Gizela",
            "Patrik",
            "Oldřich",
            "Lenka",
            "Petr",
            "Svatopluk",
            "Matěj",
            "Liliana",
            "Dorota",
            "Alexandr",
            "Lumír",
            "Horymír"
        },
        {
            "Bedřich",
            "Anežka",
            "Kamil",
            "Stela",
            "Kazimír",
            "Miroslav",
            "Tomáš",
            "Gabriela",
            "Františka",
            "Viktorie",
            "Anděla",
            "Řehoř",
            "Růžena",
            "Rút, Matylda",
            "Ida",
            "Elena, Herbert",
            "Vlastimil",
            "Eduard",
            "Josef",
            "Světlana",
            "Radek",
            "Leona",
            "Ivona",
            "Gabriel",
            "Marián",
            "Emanuel",
            "Dita",
            "Soňa",
            "Taťána",
            "Arnošt",
            "Kvido"
        },
        {
            "Hugo",
            "Erika",
            "Richard",
            "Ivana",
            "Miroslava",
            "Vendula",
            "Heřman, Hermína",
            "Ema",
            "Dušan",
            "Darja",
            "Izabela",
            "Julius",
            "Aleš",
            "Vincenc",
            "Anastázie",
            "Irena",
            "Rudolf",
            "Valérie",
            "Rostislav",
            "Marcela",
            "Alexandra",
            "Evženie",
            "Vojtěch",
            "Jiří",
            "Marek",
            "Oto",
            "Jaroslav",
            "Vlastislav",
            "Robert",
            "Blahoslav"
        },
        {
            "Svátek práce",
            "Zikmund",
            "Alexej",
            "Květoslav",
            "Klaudie",
            "Radoslav",
            "Stanislav",
            "Den osvobození",
            "Ctibor",
            "Blažena",
            "Svatava",
            "Pankrác",
            "Servác",
            "Bonifác",
            "Žofie",
            "Přemysl",
            "Aneta",
            "Nataša",
            "Ivo",
            "Zbyšek",
            "Monika",
            "Emil",
            "Vladimír",
            "Jana",
            "Viola",
            "Filip",
            "Valdemar",
            "Vilém",
            "Maxmilián, Maxim",
            "Ferdinand",
            "Kamila"
        },
        {
            "Laura",
            "Jarmil",
            "Tamara",
            "Dalibor",
            "Dobroslav",
            "Norbert",
            "Iveta, Slavoj",
            "Medard",
            "Stanislava",
            "Gita",
            "Bruno",
            "Antonie",
            "Antonín",
            "Roland",
            "Vít",
            "Zbyněk",
            "Adolf",
            "Milan",
            "Leoš",
            "Květa",
            "Alois",
            "Pavla",
            "Zdeňka",
            "Jan",
            "Ivan",
            "Adriana",
            "Ladislav",
            "Lubomír",
            "Petr a Pavel",
            "Šárka"
        },
        {
            "Jaroslava",
            "Patricie",
            "Radomír",
            "Prokop",
            "Cyril a Metoděj",
            "Den upálení mistra Jana Husa",
            "Bohuslava",
            "Nora",
            "Drahoslava",
            "Libuše, Amálie",
            "Olga",
            "Bořek",
            "Markéta",
            "Karolína",
            "Jindřich",
            "Luboš",
            "Martina",
            "Drahomíra",
            "Čeněk",
            "Ilja",
            "Vítězslav",
            "Magdaléna",
            "Libor",
            "Kristýna",
            "Jakub",
            "Anna",
            "Věroslav",
            "Viktor",
            "Marta",
            "Bořivoj",
            "Ignác"
        },
        {
            "Oskar",
            "Gustav",
            "Miluše",
            "Dominik",
            "Kristián",
            "Oldřiška",
            "Lada",
            "Soběslav",
            "Roman",
            "Vavřinec",
            "Zuzana",
            "Klára",
            "Alena",
            "Alan",
            "Hana",
            "Jáchym",
            "Petra",
            "Helena",
            "Ludvík",
            "Bernard",
            "Johana",
            "Bohuslav",
            "Sandra",
            "Bartoloměj",
            "Radim",
            "Luděk",
            "Otakar",
            "Augustýn",
            "Evelína",
            "Vladěna",
            "Pavlína"
        },
        {
            "Linda, Samuel",
            "Adéla",
            "Bronislav",
            "Jindřiška",
            "Boris",
            "Boleslav",
            "Regína",
            "Mariana",
            "Daniela",
            "Irma",
            "Denisa",
            "Marie",
            "Lubor",
            "Radka",
            "Jolana",
            "Ludmila",
            "Naděžda",
            "Kryštof",
            "Zita",
            "Oleg",
            "Matouš",
            "Darina",
            "Berta",
            "Jaromír",
            "Zlata",
            "Andrea",
            "Jonáš",
            "Václav",
            "Michal",
            "Jeroným"
        },
        {
            "Igor",
            "Olívie, Oliver, Galina",
            "Bohumil",
            "František",
            "Eliška",
            "Hanuš",
            "Justýna",
            "Věra",
            "Štefan, Sára",
            "Marina",
            "Andrej",
            "Marcel",
            "Renáta",
            "Agáta",
            "Tereza",
            "Havel",
            "Hedvika",
            "Lukáš",
            "Michaela",
            "Vendelín",
            "Brigita",
            "Sabina",
            "Teodor",
            "Nina",
            "Beáta",
            "Erik",
            "Šarlota, Zoe, Zoja",
            "Den vzniku sam. československého státu",
            "Silvie",
            "Tadeáš",
            "Štěpánka"
        },
        {
            "Felix",
            "Památka zesnulých",
            "Hubert",
            "Karel",
            "Miriam",
            "Liběna",
            "Saskie",
            "Bohumír",
            "Bohdan",
            "Evžen",
            "Martin",
            "Benedikt",
            "Tibor",
            "Sáva",
            "Leopold",
            "Otmar, Mahulena",
            "Den boje za svobodu a demokracii",
            "Romana",
            "Alžběta",
            "Nikola",
            "Albert",
            "Cecílie",
            "Klement",
            "Emílie",
            "Kateřina",
            "Artur",
            "Xenie",
            "René",
            "Zina",
            "Ondřej"
        },
        {
            "Iva",
            "Blanka",
            "Svatoslav",
            "Barbora",
            "Jitka",
            "Mikuláš",
            "Ambrož, Benjamín",
            "Květoslava",
            "Vratislav",
            "Julie",
            "Dana",
            "Simona",
            "Lucie",
            "Lýdie",
            "Radana, Radan",
            "Albína",
            "Daniel",
            "Miloslav",
            "Ester",
            "Dagmar",
            "Natálie",
            "Šimon",
            "Vlasta",
            "Adam a Eva",
            "1. svátek vánoční",
            "Štěpán",
            "Žaneta",
            "Bohumila",
            "Judita",
            "David",
            "Silvestr"
        }
    };

    /**
     * Search form of nameTable, cell for cell: the same text lowercased with accents removed.
     * findByName matches only against this table and then reads nameTable at the same indices for
     * its output, so the two tables must keep identical shape and order. A cell added, removed or
     * moved in one table but not the other makes a search report the wrong name. Each cell should
     * equal stripDiacritics applied to the lowercased nameTable cell, or a typed name may not be
     * found.
     */
    private static final String[][] asciiNameTable =
    {
        {
            "novy rok",
            "karina",
            "radmila",
            "diana",
            "dalimil",
            "tri kralove",
            "vilma",
            "cestmir",
            "vladan",
            "bretislav",
            "bohdana",
            "pravoslav",
            "edita",
            "radovan",
            "alice",
            "ctirad",
            "drahoslav",
            "vladislav",
            "doubravka",
            "ilona",
            "bela",
            "slavomir",
            "zdenek",
            "milena",
            "milos",
            "zora",
            "ingrid",
            "otylie",
            "zdislava",
            "robin",
            "marika"
        },
        {
            "hynek",
            "nela, hromnice",
            "blazej",
            "jarmila",
            "dobromila",
            "vanda",
            "veronika",
            "milada",
            "apolena",
            "mojmir",
            "bozena",
            "slavena",
            "venceslav",
            "valentyn",
            "jirina",
            "ljuba",
            "miloslava",
            "gizela",
            "patrik",
            "oldrich",
            "lenka",
            "petr",
            "svatopluk",
            "matej",
            "liliana",
            "dorota",
            "alexandr",
            "lumir",
            "horymir"
        },
        {
            "bedrich",
            "anezka",
            "kamil",
            "stela",
            "kazimir",
            "miroslav",
            "tomas",
            "gabriela",
            "frantiska",
            "viktorie",
            "andela",
            "rehor",
            "ruzena",
            "rut, matylda",
            "ida",
            "elena, herbert",
            "vlastimil",
            "eduard",
            "josef",
            "svetlana",
            "radek",
            "leona",
            "ivona",
            "gabriel",
            "marian",
            "emanuel",
            "dita",
            "sona",
            "tatana",
            "arnost",
            "kvido"
        },
        {
            "hugo",
            "erika",
            "richard",
            "ivana",
            "miroslava",
            "vendula",
            "herman, hermina",
            "ema",
            "dusan",
            "darja",
            "izabela",
            "julius",
            "ales",
            "vincenc",
            "anastazie",
            "irena",
            "rudolf",
            "valerie",
            "rostislav",
            "marcela",
            "alexandra",
            "evzenie",
            "vojtech",
            "jiri",
            "marek",
            "oto",
            "jaroslav",
            "vlastislav",
            "robert",
            "blahoslav"
        },
        {
            "svatek prace",
            "zikmund",
            "alexej",
            "kvetoslav",
            "klaudie",
            "radoslav",
            "stanislav",
            "den osvobozeni",
            "ctibor",
            "blazena",
            "svatava",
            "pankrac",
            "servac",
            "bonifac",
            "zofie",
            "premysl",
            "aneta",
            "natasa",
            "ivo",
            "zbysek",
            "monika",
            "emil",
            "vladimir",
            "jana",
            "viola",
            "filip",
            "valdemar",
            "vilem",
            "maxmilian, maxim",
            "ferdinand",
            "kamila"
        },
        {
            "laura",
            "jarmil",
            "tamara",
            "dalibor",
            "dobroslav",
            "norbert",
            "iveta, slavoj",
            "medard",
            "stanislava",
            "gita",
            "bruno",
            "antonie",
            "antonin",
            "roland",
            "vit",
            "zbynek",
            "adolf",
            "milan",
            "leos",
            "kveta",
            "alois",
            "pavla",
            "zdenka",
            "jan",
            "ivan",
            "adriana",
            "ladislav",
            "lubomir",
            "petr a pavel",
            "sarka"
        },
        {
            "jaroslava",
            "patricie",
            "radomir",
            "prokop",
            "cyril a metodej",
            "den upaleni mistra jana husa",
            "bohuslava",
            "nora",
            "drahoslava",
            "libuse, amalie",
            "olga",
            "borek",
            "marketa",
            "karolina",
            "jindrich",
            "lubos",
            "martina",
            "drahomira",
            "cenek",
            "ilja",
            "vitezslav",
            "magdalena",
            "libor",
            "kristyna",
            "jakub",
            "anna",
            "veroslav",
            "viktor",
            "marta",
            "borivoj",
            "ignac"
        },
        {
            "oskar",
            "gustav",
            "miluse",
            "dominik",
            "kristian",
            "oldriska",
            "lada",
            "sobeslav",
            "roman",
            "vavrinec",
            "zuzana",
            "klara",
            "alena",
            "alan",
            "hana",
            "jachym",
            "petra",
            "helena",
            "ludvik",
            "bernard",
            "johana",
            "bohuslav",
            "sandra",
            "bartolomej",
            "radim",
            "ludek",
            "otakar",
            "augustyn",
            "evelina",
            "vladena",
            "pavlina"
        },
        {
            "linda, samuel",
            "adela",
            "bronislav",
            "jindriska",
            "boris",
            "boleslav",
            "regina",
            "mariana",
            "daniela",
            "irma",
            "denisa",
            "marie",
            "lubor",
            "radka",
            "jolana",
            "ludmila",
            "nadezda",
            "krystof",
            "zita",
            "oleg",
            "matous",
            "darina",
            "berta",
            "jaromir",
            "zlata",
            "andrea",
            "jonas",
            "vaclav",
            "michal",
            "jeronym"
        },
        {
            "igor",
            "olivie, oliver, galina",
            "bohumil",
            "frantisek",
            "eliska",
            "hanus",
            "justyna",
            "vera",
            "stefan, sara",
            "marina",
            "andrej",
            "marcel",
            "renata",
            "agata",
            "tereza",
            "havel",
            "hedvika",
            "lukas",
            "michaela",
            "vendelin",
            "brigita",
            "sabina",
            "teodor",
            "nina",
            "beata",
            "erik",
            "sarlota, zoe, zoja",
            "den vzniku sam. ceskoslovenskeho statu",
            "silvie",
            "tadeas",
            "stepanka"
        },
        {
            "felix",
            "pamatka zesnulych",
            "hubert",
            "karel",
            "miriam",
            "libena",
            "saskie",
            "bohumir",
            "bohdan",
            "evzen",
            "martin",
            "benedikt",
            "tibor",
            "sava",
            "leopold",
            "otmar, mahulena",
            "den boje za svobodu a demokracii",
            "romana",
            "alzbeta",
            "nikola",
            "albert",
            "cecilie",
            "klement",
            "emilie",
            "katerina",
            "artur",
            "xenie",
            "rene",
            "zina",
            "ondrej"
        },
        {
            "iva",
            "blanka",
            "svatoslav",
            "barbora",
            "jitka",
            "mikulas",
            "ambroz, benjamin",
            "kvetoslava",
            "vratislav",
            "julie",
            "dana",
            "simona",
            "lucie",
            "lydie",
            "radana, radan",
            "albina",
            "daniel",
            "miloslav",
            "ester",
            "dagmar",
            "natalie",
            "simon",
            "vlasta",
            "adam a eva",
            "1. svatek vanocni",
            "stepan",
            "zaneta",
            "bohumila",
            "judita",
            "david",
            "silvestr"
        }
    };

    public StringUtil()
    {
    }


//--------------------------------------------------------------------
// Month and Name Table
//--------------------------------------------------------------------

    public static final String formatDate(int day,int month)
    {
        // Both arguments are 1-based, so formatDate(6,1) reads nameTable[0][5], the entry for 6
        // January. A month outside 1–12 or a day beyond the row length throws
        // ArrayIndexOutOfBoundsException. The February row has 29 cells, so formatDate(29,2) returns a
        // name in any year.
        return nameTable[month-1][day-1];
    }

//--------------------------------------------------------------------
// Find Dates
//--------------------------------------------------------------------

    public static final Vector findByName(String str)
    {

        // Lowercasing and then stripping makes the search insensitive to case and accents,
        // matching the form stored in asciiNameTable; for example, input "Ondř" becomes "ondr" and
        // matches the cell "ondrej". str must not be null. stripDiacritics already maps accented
        // capitals to lowercase, so toLowerCase is what handles unaccented capitals.
        String input = stripDiacritics(str.toLowerCase());
        Vector dates = new Vector();

        // Visits every day of the year in calendar order, so the returned vector is sorted by
        // month and then day, the order NameDayList keeps. Every matching day is reported, so a
        // short fragment can return many records. An empty fragment matches every cell and gives
        // all 366 days.
        for ( int i=0; i<12; i++ )
        {
            for ( int j=0; j<monthDays[i]; j++ )
            {
                String asciiName = asciiNameTable[i][j];
                // Argument order matters: containsText(name, input) asks whether input occurs
                // inside the table cell. So "jar" finds "jarmila", "jaroslav" and others, but a
                // fragment longer than a cell never matches that cell.
                if ( containsText(asciiName,input) )
                {
                    // Builds a record in NameDay's MM[DD[name[type[note layout, with zero-padded
                    // two-digit month and day, the accented display name, type 1 and an empty
                    // note. For example, i=0 and j=5 give "01[06[" followed by nameTable[0][5] and
                    // "[1[". The trailing "[" is needed because NameDay.parse reads the note
                    // starting two characters after the type.
                    dates.addElement(new String( new StringBuffer( i+1>=10?"":"0" ).append( i+1 ).append("[").
                                     append( j+1>=10?"":"0" ).append( j+1 ).append("[").append( nameTable[i][j] ).append("[1[").toString()));
                }
            }
            // Asks the runtime for a garbage collection after each month's row; this has no effect
            // on the returned vector.
            System.gc();
        }
        return dates;
    }

//--------------------------------------------------------------------
// Contains Text
//--------------------------------------------------------------------

    public static final boolean containsText(String name,String input)
    {
        // Slides a window of input.length() characters across name, trying every start from 0 to
        // name.length()-input.length(). For name "marika" and input "rik" the starts are 0 to 3,
        // and the window at 2 matches. When input is longer than name the loop does not run, so
        // the result is false. An empty input matches at start 0 and gives true for any name, even
        // an empty one. The comparison is exact, so callers normalise case and accents of both
        // strings first, as findByName and NameDayList.indexOfName do.
        for ( int i=0; i<name.length() - input.length() + 1; i++ )
        {
            if ( input.equals(name.substring(i,i+input.length()) ) )
                return true;
        }
        return false;
    }

//--------------------------------------------------------------------
// Name for Month
//--------------------------------------------------------------------

    public static final Vector findByMonth(int month)
    {
        // Unlike formatDate, month here is 0-based: findByMonth(0) lists January, and the record
        // prefix is written as month+1, giving "01[". A month outside 0–11 throws
        // ArrayIndexOutOfBoundsException at monthDays[month]. February always yields 29 records,
        // because the count comes from monthDays rather than the current year.
        Vector names = new Vector();

        for (int i=0; i<monthDays[month]; i++)
        {
            // Same MM[DD[name[1[ layout as findByName, one record per day in day order, so
            // NameDayList can load the result directly.
            names.addElement( new String( new StringBuffer( month+1>=10?"":"0" ).append( month+1 ).append("[").
                                          append( i+1>=10?"":"0" ).append( i+1 ).append("[").append( nameTable[month][i] ).append("[1[").toString()));
        }
        System.gc();
        return names;
    }

//--------------------------------------------------------------------
// Strip Diacritics
//--------------------------------------------------------------------

    public static final String stripDiacritics(String strInput)
    {
        // The two strings are parallel: the character at index i of strDiacritics is replaced by
        // the character at index i of noDiacritics, so both must keep the same length and order.
        // The upper half maps accented capitals to lowercase letters, so Č becomes c. Unaccented
        // capitals and any accented letter not listed pass through unchanged.
        final String strDiacritics = "áäčďéěíĺľňóôőöŕšťúůűüýřžÁÄČĎÉĚÍĹĽŇÓÔŐÖŔŠŤÚŮŰÜÝŘŽ";
        final String noDiacritics = "aacdeeillnoooorstuuuuyrzaacdeeillnoooorstuuuuyrz";
        // Strings are immutable, so each replace returns a new string and strClean accumulates all
        // replacements. If no listed letter occurs, the input reference itself is returned.
        String strClean = strInput;

        for ( int i=0; i<strDiacritics.length(); i++ )
        {
            char c = strDiacritics.charAt(i);

            // Testing strInput instead of strClean gives the same outcome, because each replace
            // turns a listed letter into a plain letter that is never in the list. A letter absent
            // from the original therefore never appears later. The check only skips replace calls
            // for letters that do not occur.
            if ( strInput.indexOf(c) > -1 )
            {
                strClean = strClean.replace( c, noDiacritics.charAt(i) );
            }
        }
        return strClean;
    }
}
