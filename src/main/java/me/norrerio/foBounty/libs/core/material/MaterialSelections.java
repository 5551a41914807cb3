/*
 * Static helpers that convert, toggle and sort material collections used as chooser selections.
 * Each helper accepts a null collection. Every helper except fromKeys drops nulls and materials
 * that are neither blocks nor items.
 */
package me.norrerio.foBounty.libs.core.material;

import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;

public final class MaterialSelections {

  private MaterialSelections() {
  }

  /** Converts material keys into normalized material enum values. */
  public static Set<Material> fromKeys(Collection<String> keys) {
    // An EnumSet holds its contents in enum order and merges keys that match the same material. A
    // null collection yields an empty set.
    EnumSet<Material> materials = EnumSet.noneOf(Material.class);
    if (keys == null) {
      return materials;
    }
    for (String key : keys) {
      // Keys that do not match are skipped rather than causing a failure.
      Material material = MaterialTypes.match(key);
      if (material != null) {
        materials.add(material);
      }
    }
    return materials;
  }

  /** Converts material enum values into sorted material keys. */
  public static List<String> toKeys(Collection<Material> materials) {
    if (materials == null || materials.isEmpty()) {
      return List.of();
    }
    // This list is sorted by enum name, unlike sorted(), which orders by display name.
    return materials.stream()
        .filter(material -> material != null && (material.isBlock() || material.isItem()))
        .map(Material::name)
        .distinct()
        .sorted()
        .toList();
  }

  /** Returns a copy of the materials with one material toggled. */
  public static Set<Material> toggled(Collection<Material> materials, Material material) {
    EnumSet<Material> next = EnumSet.noneOf(Material.class);
    if (materials != null) {
      materials.stream()
          .filter(value -> value != null && (value.isBlock() || value.isItem()))
          .forEach(next::add);
    }
    if (material != null) {
      // remove reports whether the material was present: a present material is removed and an
      // absent one is added. Toggling STONE in {STONE, DIRT} gives {DIRT}. The toggled material
      // itself is not checked for block or item.
      if (!next.remove(material)) {
        next.add(material);
      }
    }
    return next;
  }

  /** Returns materials sorted by chooser display name. */
  public static List<Material> sorted(Collection<Material> materials) {
    if (materials == null || materials.isEmpty()) {
      return List.of();
    }
    return materials.stream()
        .filter(material -> material != null && (material.isBlock() || material.isItem()))
        .distinct()
        .sorted(Comparator.comparing(MaterialTypes::displayName))
        .toList();
  }
}
