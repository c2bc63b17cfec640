/*
 * Holds the program's fixed data in two static string arrays and returns entries by position:
 * getText gives user-facing Czech strings, and getConfig gives settings such as the version,
 * storage names, image paths, server script paths and URL query fragments. Both arrays are filled
 * when the class loads and nothing reassigns them, so any class can call either getter at any time
 * without setup. Callers pass raw integer indexes, and an entry's meaning comes only from its
 * position in its array. Inserting or removing an entry therefore shifts every later index and
 * silently changes what existing callers receive, so new entries belong at the end.
 */
package unnamed;

/**
 * Only static members are declared, so an instance would hold nothing and all access goes through
 * the two getters. Several texts are fragments meant to be joined: index 35 "n" is followed by 36
 * "arozeniny", and 62 opens a parenthesis that 63 or 64 closes around a version value. Some texts
 * repeat under different indexes, such as 70 and 89, 75 and 106, and 24 and 128. Editing one of
 * these changes only the screens that use that index.
 */
public final class Resources {
	//texty
	private static final String[] texts = new String[] {
        "N",       //0-first letter of "Narozeniny", followed by "arozeniny"
        "J",       //1-first letter of "Jmeniny"
        "leden",   //2
        "únor",    //3
        "březen",  //4
        "duben",   //5
        "květen",  //6
        "červen",  //7
        "červenec",//8
        "srpen",   //9
        "září",    //10
        "říjen",   //11
        "listopad",//12
        "prosinec",//13
        "Uložit",  //14
        "Vyhledat",//15
        "Zpět",    //16
        "Nový svátek",//17
        "Vyhledávání",//18
        "Přejít na datum",//19
        "Upravit", //20
        "Smazat",  //21
        "Konec",   //22
        "Ano",     //23
        "Ne",      //24
        "Menu",    //25
        "Seznam svátků",//26
        "MojeSvátky",//27
        "Kalendář",//28
        "Záloha dat",//29
        "Nastavení",//30
        "Nápověda",//31
        "O programu",//32
        "Dnešní svátek",//33
        "Dnešní svátky",//34
        "n",        //35-lowercase first letter (n + arozeniny)
        "arozeniny",//36
        "Jmeniny",  //37
        "Nadcházející svátek",//38
        "Nadcházející svátky",//39
        "Nejbližší svátek",//40
        "Opravdu smazat svátek?",//41
        "Nenalezeno",//42
        "Smazáno",//43
        "Seznam svátků prázdný",//44
        "Chyba",//45
        "Chyba při komunikaci se serverem. Zkuste prosím operaci opakovat.",//46
        "Server vrátil neplatná data. Zkuste prosím operaci opakovat.",//47
        "Potvrzení",//48
        "Operace byla úspěšně dokončena.",//49
        "Chyba při ukládání záznamů na serveru. Zkuste prosím operaci opakovat.",//50
        "Není nastaveno ID a heslo pro zálohu dat.",//51
        "ID a heslo neexistuje.",//52
        "Chyba na straně serveru. Zkuste prosím operaci opakovat.",//53
        "Obecná chyba. Zkuste prosím operaci opakovat.",//54
        "Uloženo",//55
        "Data na serveru budou nahrazena aktuálním seznamem svátků. Pokračovat?",//56
        "Aktuální seznam svátků bude nahrazen daty ze zálohy na serveru. Pokračovat?",//57
        "Všechny svátky v seznamu budou odstraněny. Pokračovat?",//58
        "Informace",//59
        "Pro správnou funkčnost zálohy seznamu svátků je nutná registrace na",//60
        "Verze programu",//61
        "Vaše verze programu (",//62
        ") je aktuální.",//63
        ") není aktuální. K dispozici je nová verze (",//64
        "). Více informací na",//65
        "Program MojeSvátky",//66
        "umožňuje přehledné zaznamenávání různých druhů svátku, jejich editaci a vyhledávání. Program podle nastavení uživatele upozorňuje na blížící se svátky a obsahuje kalendář jmenin s možností vyhledávání a přímého ukládání. Seznam svátků je možné zálohovat na internetovém serveru a opětovně obnovovat, například pro použití na jiném telefonu nebo po aktualizaci verze programu. Více informací na",//67
        "Uloženo do seznamu svátků",//68
        "Upozornění na svátky",//69
        "Login pro zálohu",//70
        "Odstranění dat",//71
        "Kontrola verze",//72
        "Obnovení zálohy",//73
        "Dnešní jmeniny",//74
        "Výběr měsíce",//75
        "Upozornění",//76
        "Nastavení upozornění na blížící se svátek",//77
        "Vypnuto",//78
        "V den svátku",//79
        "7 dní předem",//80
        "Permanentní",//81
        "Datum",//82
        "Typ",//83
        "Narozeniny",//84
        "Jiný",//85
        "Jméno",//86
        "Poznámka",//87
        "Úprava svátku",//88
        "Login pro zálohu",//89
        "ID",//90
        "Heslo",//91
        "Login pro aktivaci funkce zálohy získáte registrací na",//92
        "Detail svátku",//93
        "(příští rok)",//94
        "(dnes)",//95
        "(letos)",//96
        ". narozeniny",//97
        ". výročí",//98
        "Vítejte v programu MojeSvátky.",//99
        "Tip: pro automatický výpočet stáří oslavence vložte do poznámky svátku rok narození.",//100
        "Dnes je",//101
        "Jmeniny slaví",//102
        "Zítra má svátek",//103
        "Hledaný text",//104
        "Hledané jméno",//105
        "Výběr měsíce",//106
        "Hledané datum",//107
        "český",//108
        "Čekejte prosím",//109
        "Kontaktuji server",//110
        "Zálohuji data",//111
        "Načítám data ze serveru",//112
        "Odstraňuji data",//113
        "Ukončuji program",//114
        "Vyhledávám",//115
        "Načítám data",//116
        "Odstraňuji svátek",//117
        "Ukládám data",//118
        "Odstraňuji data na serveru",//119
        "Připravuji data k záloze",//120
        "Dokončuji operaci",//121
        "Ukončuji spojení se serverem",//122
        "Zpracovávám data",//123
        "Zvuk",//124
        "Nastavení zvuku",//125
        "Zapnuto",//126
        "Nezměněno",//127
        "Ne",//128
        "Po",//129
        "Út",//130
        "St",//131
        "Čt",//132
        "Pá",//133
        "So",//134
        "Zadejte nejméně tři znaky",//135
        "Podpora",//136
        "Vážení uživatelé, pokud jste s programem MojeSvátky spokojeni a rádi byste symbolicky podpořili další vývoj aplikace, můžete tak učinit podle návodu na http://namedays.example. Děkujeme." //137
    };

	private static final String[] config = new String[] {
        "1.6",                                    //0  version
        "http://namedays.example",                //1  application url
        "info@namedays.example",                  //2  contact
        "Jan Novák",                              //3  author
        "© 2004 - 2006",                          //4  copyright
        "settingsFile",                           //5  settings file
        "userIDFile",                             //6  userid file
        "festDataFile",                           //7  feast data file
        "e",                                      //8
        "f",                                      //9
        "g",                                      //10
        "h",                                      //11
        "i",                                      //12
        "j",                                      //13
        "k",                                      //14
        "l",                                      //15
        "m",                                      //16
        "n",                                      //17
        "o",                                      //18
        "p",                                      //19
        "q",                                      //20
        "r",                                      //21
        "s",                                      //22
        "t",                                      //23
        "u",                                      //24
        "v",                                      //25
        "w",                                      //26
        "/today.png",                             //27 filename of image of todays nameday
        "/soon.png",                              //28 filename of image of nearest coming nameday
        "***",                                    //29
        "x",                                      //30
        "/gprs",                                  //31
        "/festver.php",                           //32 Version check
        "/down.php",                              //33 Download request
        "/downdone.php",                          //34 Confirmation of downloaded data
        "/updone.php",                            //35 Confirmation of uploaded data
        "/del.php",                               //36 Delete request
        "/up.php",                                //37 Upload request
        "%20",                                    //38 Representation of space in url
        "?i=",                                    //39 Query parameter
        "&p=",                                    //40 Query parameter
        "&d=",                                    //41 Query parameter
        "\n",                                     //42
        "y",                                      //43
        "z",                                      //44
        "zz",                                     //45
        "errorForm"                               //46 identifier of error form
    };

	/**
	 * Returns texts[id] directly with no range check, so any id below 0 or above 137 throws
	 * ArrayIndexOutOfBoundsException instead of returning a default. The result is the shared
	 * String constant itself, which cannot be modified because Java strings are immutable. For
	 * example, getText(45) returns "Chyba", the title startApp uses for its error form, and
	 * getText(22) returns "Konec", the label of that form's exit command.
	 */
	public final static String getText(int id) { return texts[id]; }

	public final static String getConfig(int id) { return config[id]; }
}
