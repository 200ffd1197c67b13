package app.vpn;

/**
 * Marks the component that injects the VpnStatisticsService.
 */
public interface VpnStatisticsServiceInjector {
}
