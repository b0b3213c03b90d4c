/*
 * Lists currencies as enum constants, each pairing a code string with a display symbol.
 * getCommonCurrencies builds a new list that starts with the 35 currencies declared on the first
 * constant line, in the same order, and then adds the further currencies. getCommonCount gives the
 * size of that leading group. findByCode searches that list and falls back to NO. Two static
 * helpers check whether a language name, given directly or read from the stored region preference,
 * resolves to Languages.RU.
 */
package com.cyvitia.zintego.helpers;

import android.content.Context;

import java.util.ArrayList;

import unnamed.AppPreferences;

public enum Currency {
    /**
     * NO is the fallback, with code "No" and placeholder symbol "?"; it is not added to the list
     * from getCommonCurrencies, so findByCode returns it only when no listed code matches.
     */
    NO("No", "?"),
    /**
     * These 35 constants form the leading group that getCommonCount reports; the first three add
     * lines in getCommonCurrencies repeat them in the same order.
     */
    USD("USD", "$"), EUR("EUR", "€"), JPY("JPY", "¥"), GBP("GBP", "£"), AUD("AUD", "$"), CAD("CAD", "$"), CHF("CHF", "CHF"), CNY("CNY", "¥"), HKD("HKD", "$"), NZD("NZD", "$"), SEK("SEK", "kr"), KRW("KRW", "₩"), SGD("SGD", "$"), NOK("NOK", "kr"), MXN("MXN", "$"), INR("INR", "₹"), RUB("RUB", "₽"), ZAR("ZAR", "R"), TRY("TRY", "₺"), BRL("BRL", "R$"), TWD("TWD", "$"), DKK("DKK", "kr"), PLN("PLN", "zł"), THB("THB", "฿"), IDR("IDR", "Rp"), HUF("HUF", "Ft"), CZK("CZK", "Kč"), ILS("ILS", "₪"), CLP("CLP", "$"), PHP("PHP", "₱"), AED("AED", "د.إ"), COP("COP", "$"), SAR("SAR", "﷼"), MYR("MYR", "RM"), RON("RON", "L"),
    AFN("AFN", "؋"),
    ALL("ALL", "L"),
    AMD("AMD", "֏"),
    ANG("ANG", "ƒ"),
    AOA("AOA", "Kz"),
    ARS("ARS", "$"),
    AWG("AWG", "ƒ"),
    AZN("AZN", "₼"),
    BAM("BAM", "KM"),
    BBD("BBD", "$"),
    BDT("BDT", "৳"),
    BGN("BGN", "лв."),
    BHD("BHD", ".د.ب"),
    BIF("BIF", "Fr"),
    BMD("BMD", "$"),
    BND("BND", "$"),
    BOB("BOB", "Bs."),
    BSD("BSD", "$"),
    BTN("BTN", "Nu."),
    BWP("BWP", "P"),
    BYN("BYN", "Br"),
    BZD("BZD", "$"),
    CDF("CDF", "Fr"),
    CKD("CKD", "$"),
    CRC("CRC", "₡"),
    CUP("CUP", "$"),
    CVE("CVE", "Esc"),
    DJF("DJF", "Fr"),
    DOP("DOP", "RD$"),
    DZD("DZD", "د.ج"),
    EGP("EGP", "£"),
    ERN("ERN", "Nfk"),
    ETB("ETB", "Br"),
    FJD("FJD", "$"),
    FKP("FKP", "£"),
    GEL("GEL", "₾"),
    GHS("GHS", "₵"),
    GIP("GIP", "£"),
    GMD("GMD", "D"),
    GNF("GNF", "Fr"),
    GTQ("GTQ", "Q"),
    GYD("GYD", "$"),
    HNL("HNL", "L"),
    HRK("HRK", "kn"),
    HTG("HTG", "G"),
    IQD("IQD", "ع.د"),
    IRR("IRR", "﷼"),
    ISK("ISK", "kr"),
    JMD("JMD", "$"),
    JOD("JOD", "د.ا"),
    KES("KES", "Sh"),
    KGS("KGS", "\u0441"),
    KHR("KHR", "៛"),
    KMF("KMF", "Fr"),
    KPW("KPW", "₩"),
    KWD("KWD", "د.ك"),
    KYD("KYD", "$"),
    KZT("KZT", "₸"),
    LAK("LAK", "₭"),
    LBP("LBP", "ل.ل"),
    LKR("LKR", "Rs"),
    LRD("LRD", "$"),
    LSL("LSL", "L"),
    LYD("LYD", "ل.د"),
    MAD("MAD", "د.م."),
    MDL("MDL", "L"),
    MGA("MGA", "Ar"),
    MKD("MKD", "ден"),
    MMK("MMK", "Ks"),
    MNT("MNT", "₮"),
    MOP("MOP", "MOP$"),
    MRU("MRU", "UM"),
    MUR("MUR", "₨"),
    MVR("MVR", ".ރ"),
    MWK("MWK", "MK"),
    MZN("MZN", "MT"),
    NAD("NAD", "$"),
    NGN("NGN", "₦"),
    NIO("NIO", "C$"),
    NPR("NPR", " रू  "),
    OMR("OMR", "ر.ع."),
    PAB("PAB", "B/."),
    PEN("PEN", "S/."),
    PGK("PGK", "K"),
    PKR("PKR", "₨"),
    PYG("PYG", "₲"),
    QAR("QAR", "ر.ق"),
    RSD("RSD", "din."),
    RWF("RWF", "Fr"),
    SBD("SBD", "$"),
    SCR("SCR", "₨"),
    SDG("SDG", "ج.س."),
    SHP("SHP", "£"),
    SLL("SLL", "Le"),
    SLS("SLS", "Sl"),
    SOS("SOS", "Sh"),
    SRD("SRD", "$"),
    SSP("SSP", "£"),
    STN("STN", "Db"),
    SYP("SYP", "£"),
    SZL("SZL", "L"),
    TJS("TJS", "\u0405\u041c"),
    TMT("TMT", "m"),
    TND("TND", "د.ت"),
    TOP("TOP", "T$"),
    TTD("TTD", "$"),
    TZS("TZS", "Sh"),
    UAH("UAH", "₴"),
    UGX("UGX", "Sh"),
    UYU("UYU", "$"),
    UZS("UZS", "so'm"),
    VES("VES", "Bs."),
    VND("VND", "₫"),
    XAF("XAF", "Fr"),
    XCD("XCD", "$"),
    XOF("XOF", "Fr"),
    XPF("XPF", "₣"),
    YER("YER", "ر.ي"),
    ZMW("ZMW", "ZK"),
    ZWB("ZWB", "ZWB"),
    VUV("VUV", "Vt"),
    WST("WST", "T");

    /**
     * Lookup key compared case-sensitively by findByCode.
     */
    private final String code;
    /**
     * Display text only; several currencies share a symbol such as "$", so it cannot identify a
     * currency.
     */
    private final String symbol;

    Currency(String code, String symbol){
        this.code = code;
        this.symbol = symbol;
    }

    /**
     * Builds a new raw ArrayList on every call, so a caller can reorder or trim its copy without
     * affecting others. The first 35 entries must stay exactly the group on the first constant
     * line, because getCommonCount is a fixed number.
     */
    public static ArrayList getCommonCurrencies(){
        ArrayList<Currency> currencies = new ArrayList<>();
        currencies.add(USD); currencies.add(EUR); currencies.add(JPY); currencies.add(GBP); currencies.add(AUD); currencies.add(CAD); currencies.add(CHF); currencies.add(CNY); currencies.add(HKD);
        currencies.add(NZD); currencies.add(SEK); currencies.add(KRW); currencies.add(SGD); currencies.add(NOK); currencies.add(MXN); currencies.add(INR); currencies.add(RUB); currencies.add(ZAR); currencies.add(TRY); currencies.add(BRL); currencies.add(TWD); currencies.add(DKK); currencies.add(PLN);
        currencies.add(THB); currencies.add(IDR); currencies.add(HUF); currencies.add(CZK); currencies.add(ILS); currencies.add(CLP); currencies.add(PHP); currencies.add(AED); currencies.add(COP); currencies.add(SAR); currencies.add(MYR); currencies.add(RON);
        currencies.add(AFN); currencies.add(ALL); currencies.add(AMD); currencies.add(ANG); currencies.add(AOA); currencies.add(ARS); currencies.add(AWG); currencies.add(AZN); currencies.add(BAM); currencies.add(BBD); currencies.add(BDT); currencies.add(BGN); currencies.add(BHD); currencies.add(BIF); currencies.add(BMD); currencies.add(BND); currencies.add(BOB); currencies.add(BSD);
        currencies.add(BTN); currencies.add(BWP); currencies.add(BYN); currencies.add(BZD); currencies.add(CDF); currencies.add(CKD); currencies.add(CRC); currencies.add(CUP); currencies.add(CVE); currencies.add(DJF); currencies.add(DOP); currencies.add(DZD); currencies.add(EGP); currencies.add(ERN);
        currencies.add(ETB); currencies.add(FJD); currencies.add(FKP); currencies.add(GEL); currencies.add(GHS); currencies.add(GIP); currencies.add(GMD); currencies.add(GNF); currencies.add(GTQ); currencies.add(GYD); currencies.add(HNL); currencies.add(HRK); currencies.add(HTG); currencies.add(IQD); currencies.add(IRR); currencies.add(ISK);
        currencies.add(JMD); currencies.add(JOD); currencies.add(KES); currencies.add(KGS); currencies.add(KHR); currencies.add(KMF); currencies.add(KPW); currencies.add(KWD); currencies.add(KYD); currencies.add(KZT); currencies.add(LAK); currencies.add(LBP); currencies.add(LKR); currencies.add(LRD); currencies.add(LSL); currencies.add(LYD); currencies.add(MAD); currencies.add(MDL); currencies.add(MGA); currencies.add(MKD); currencies.add(MMK); currencies.add(MNT); currencies.add(MOP); currencies.add(MRU); currencies.add(MUR); currencies.add(MVR); currencies.add(MWK); currencies.add(MZN); currencies.add(NAD); currencies.add(NGN); currencies.add(NIO); currencies.add(NPR); currencies.add(OMR); currencies.add(PAB);
        currencies.add(PEN); currencies.add(PGK); currencies.add(PKR); currencies.add(PYG); currencies.add(QAR); currencies.add(RSD); currencies.add(RWF); currencies.add(SBD); currencies.add(SCR); currencies.add(SDG); currencies.add(SHP); currencies.add(SLL); currencies.add(SLS); currencies.add(SOS); currencies.add(SRD); currencies.add(SSP); currencies.add(STN); currencies.add(SYP); currencies.add(SZL); currencies.add(TJS); currencies.add(TMT); currencies.add(TND); currencies.add(TOP); currencies.add(TTD); currencies.add(TZS); currencies.add(UAH); currencies.add(UGX); currencies.add(UYU); currencies.add(UZS); currencies.add(VES); currencies.add(VND); currencies.add(XAF); currencies.add(XCD); currencies.add(XOF);
        currencies.add(XPF); currencies.add(YER); currencies.add(ZMW); currencies.add(ZWB); currencies.add(VUV); currencies.add(WST);

        return currencies;
    }

    // Number of leading entries (USD through RON) in getCommonCurrencies()
    public static int getCommonCount(){
        // Fixed count, not computed: adding or removing entries in the first three add lines of
        // getCommonCurrencies without changing this number moves the split between common and
        // other currencies.
        return 35;
    }

    /**
     * Linear scan over a freshly built list on each call, matching with String.equals. "EUR" is
     * found at index 1 and returns EUR, while "eur", an unknown code or null returns NO, because
     * equals(null) is false.
     */
    public static Currency findByCode(String code){
        ArrayList<Currency> currencies = getCommonCurrencies();
        for (int i = 0; i < currencies.size(); i++){
            if (currencies.get(i).getCode().equals(code))
                return currencies.get(i);
        }
        return NO;
    }

    /**
     * Reads the stored default region language, maps it through Languages.fromName and compares
     * the result with RU; this method and the next differ only in where the name comes from.
     */
    public static boolean isRussianLocale(Context context){
        return Languages.fromName(AppPreferences.getDefaultRegionLanguage(context)).equals(Languages.RU);
    }
    /**
     * Same check as isRussianLocale, applied to a language name the caller already has, without
     * reading preferences.
     */
    public static boolean isRussianLanguage(String language){
        return Languages.fromName(language).equals(Languages.RU);
    }

    public String getCode() { return code; }
    public String getSymbol() { return symbol; }
}
