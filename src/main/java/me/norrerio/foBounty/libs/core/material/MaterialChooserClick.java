package me.norrerio.foBounty.libs.core.material;

import org.bukkit.Material;

/**
 * What a material chooser click did: the action, the material clicked (for select or toggle), the
 * request clicked and the request to show next.
 */
public record MaterialChooserClick(MaterialChooserActionType type, Material material, MaterialChooserRequest request,
        MaterialChooserRequest next) {

    public static MaterialChooserClick action(MaterialChooserActionType type, MaterialChooserRequest request, MaterialChooserRequest next) {
        // No material; next is the request to show after the click and may differ from request.
        return new MaterialChooserClick(type, null, request, next);
    }

    public static MaterialChooserClick action(MaterialChooserActionType type, MaterialChooserRequest request) {
        // next is request itself: the chooser stays where it was.
        return action(type, request, request);
    }

    public static MaterialChooserClick none(MaterialChooserRequest request) {
        return action(MaterialChooserActionType.NONE, request);
    }

    public static MaterialChooserClick material(MaterialChooserActionType type, Material material, MaterialChooserRequest request) {
        // Carries the clicked material; the request does not change.
        return new MaterialChooserClick(type, material, request, request);
    }
}
