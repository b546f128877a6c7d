package androidx.core.widget;

/**
 * Marker type of the skill-kit client helpers; ClientUtils declares its own abstract accepts and
 * provide members, so nothing is required here.
 */
public interface SkillKitClientMarker {
}
