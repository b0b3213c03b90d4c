/*
 * Collects integer identifiers for attribute names as public static fields, with no behaviour
 * beyond holding the values. The fields are not final, so any code can reassign them at runtime,
 * and the private constructor keeps the class from being instantiated.
 */
package unnamed;

public final class AttrIds {
    public static int alpha = 2130903085;
    public static int drawerLayoutStyle = 2130903414;
    public static int elevation = 2130903422;
    public static int font = 2130903506;
    public static int fontProviderAuthority = 2130903508;
    public static int fontProviderCerts = 2130903509;
    public static int fontProviderFetchStrategy = 2130903510;
    public static int fontProviderFetchTimeout = 2130903511;
    public static int fontProviderPackage = 2130903512;
    public static int fontProviderQuery = 2130903513;
    public static int fontStyle = 2130903515;
    public static int fontVariationSettings = 2130903516;
    public static int fontWeight = 2130903517;
    public static int ttcIndex = 2130904152;

    private AttrIds() {
    }
}
