package plugin.demo.utils;

/**
 * Receives each location fix as text from MyLocationListener.
 */
public interface TransmitParams {
    void getGPSData(String info);
}
