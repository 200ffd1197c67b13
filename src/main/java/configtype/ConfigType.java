/*
 * Declares five constants and nothing else; any behaviour for each kind lives in the code that
 * reads them.
 */
package configtype;

/**
 * How a V2Ray config is imported: a share link, a custom JSON config, a custom template filled
 * with parameters, and the ad-server variants of the custom kinds.
 */
public enum ConfigType {
    V2Ray,
    V2RayCustom,
    V2RayCustomTemplate,
    V2RayCustomAdServer,
    V2RayCustomTemplateAdServer
}
