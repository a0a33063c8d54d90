// Stand-in for the decoder of the ad server's hidden address. It decodes nothing: RGBColor answers
// the ad service's address as the system property "adservice.url" sets it, and null when it is
// unset (then the ad requests fail as they do without a server).
package renmetia.cartooneffect.photophonia;

public class DLFB {

    private DLFB() {
    }

    public static DLFB getDefault(String key, String salt, byte[] iv) {
        return new DLFB();
    }

    public String RGBColor(String hidden) {
        return System.getProperty("adservice.url");
    }
}
