package me.norrerio.foBounty.libs.core.material;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import me.norrerio.foBounty.libs.core.gui.GuiButtonConfig;

import org.bukkit.Material;

/**
 * Immutable chooser settings. Each with* method builds a fresh copy through the builder, so a
 * holder keeps the exact request it was drawn with.
 */
public final class MaterialChooserRequest {

  private final String title;
  private final MaterialChooserMode mode;
  private final int page;
  private final String filter;
  private final List<Material> availableMaterials;
  private final Set<Material> selectedMaterials;
  private final boolean showBack;
  private final boolean showSearch;
  private final boolean showClose;
  private final GuiButtonConfig buttons;
  private final Function<Material, List<String>> extraLore;

  private MaterialChooserRequest(Builder builder) {
    this.title = builder.title;
    this.mode = builder.mode;
    // Negative pages become 0 here. The upper bound is clamped only in createInventory, once the
    // material count is known.
    this.page = Math.max(0, builder.page);
    // Stored in normalized form. visibleMaterials normalizes it once more before matching.
    this.filter = MaterialTypes.normalizeKey(builder.filter);
    // Immutable copies, independent of the collections held by the builder.
    this.availableMaterials = List.copyOf(builder.availableMaterials);
    this.selectedMaterials = Set.copyOf(builder.selectedMaterials);
    this.showBack = builder.showBack;
    this.showSearch = builder.showSearch;
    this.showClose = builder.showClose;
    // Falls back to the defaults even though the builder already does the same.
    this.buttons = Objects.requireNonNullElse(builder.buttons, GuiButtonConfig.defaults());
    this.extraLore = builder.extraLore;
  }

  /** Creates a material chooser request builder. */
  public static Builder builder() {
    return new Builder();
  }

  /** Returns a normalized request, filling available materials when omitted. */
  public MaterialChooserRequest normalized() {
    Builder builder = toBuilder();
    // An empty list, whether passed in or left after filtering, is treated as all usable
    // materials.
    if (builder.availableMaterials.isEmpty()) {
      builder.availableMaterials(MaterialTypes.allUsable());
    }
    return builder.build();
  }

  /** Copies this request into a builder. */
  public Builder toBuilder() {
    // Values pass back through the builder setters, so the same null and blank fallbacks apply
    // again.
    return builder()
        .title(title)
        .mode(mode)
        .page(page)
        .filter(filter)
        .availableMaterials(availableMaterials)
        .selectedMaterials(selectedMaterials)
        .showBack(showBack)
        .showSearch(showSearch)
        .showClose(showClose)
        .buttons(buttons)
        .extraLore(extraLore);
  }

  /** Creates a copy with a different page. */
  public MaterialChooserRequest withPage(int nextPage) {
    return toBuilder().page(nextPage).build();
  }

  /** Creates a copy with a different filter and first page. */
  public MaterialChooserRequest withFilter(String nextFilter) {
    // Page is reset to 0 because the old page may be past the end of the new results.
    return toBuilder().filter(nextFilter).page(0).build();
  }

  /** Creates a copy with a different selected material set. */
  public MaterialChooserRequest withSelectedMaterials(Collection<Material> nextSelected) {
    return toBuilder().selectedMaterials(nextSelected).build();
  }

  /** Returns whether the material is selected for this request. */
  public boolean isSelected(Material material) {
    return selectedMaterials.contains(material);
  }

  /** Returns the inventory title. */
  public String title() {
    return title;
  }

  /** Returns the chooser mode. */
  public MaterialChooserMode mode() {
    return mode;
  }

  /** Returns the zero-based page index. */
  public int page() {
    return page;
  }

  /** Returns the active text filter. */
  public String filter() {
    return filter;
  }

  /** Returns materials available for selection. */
  public List<Material> availableMaterials() {
    return availableMaterials;
  }

  /** Returns materials currently selected or enabled. */
  public Set<Material> selectedMaterials() {
    return selectedMaterials;
  }

  /** Returns whether the back button is shown. */
  public boolean showBack() {
    return showBack;
  }

  /** Returns whether the search button is shown. */
  public boolean showSearch() {
    return showSearch;
  }

  /** Returns whether the deprecated close button is shown. */
  @Deprecated
  public boolean showClose() {
    return showClose;
  }

  /** Returns extra lore provider for material items. */
  public Function<Material, List<String>> extraLore() {
    return extraLore;
  }

  /** Returns configurable GUI navigation button styling. */
  public GuiButtonConfig buttons() {
    return buttons;
  }

  public static final class Builder {

    private String title = "Materials";
    private MaterialChooserMode mode = MaterialChooserMode.MULTI_TOGGLE;
    private int page;
    private String filter = "";
    /**
     * Evaluated for each new builder, so an untouched builder lists every usable material.
     */
    private List<Material> availableMaterials = MaterialTypes.allUsable();
    private Set<Material> selectedMaterials = Set.of();
    private boolean showBack = true;
    private boolean showSearch = true;
    private boolean showClose = false;
    private GuiButtonConfig buttons = GuiButtonConfig.defaults();
    private Function<Material, List<String>> extraLore = material -> List.of();

    private Builder() {
    }

    /** Sets the inventory title. */
    public Builder title(String nextTitle) {
      // A null or blank title falls back to "Materials".
      this.title = nextTitle == null || nextTitle.isBlank() ? "Materials" : nextTitle;
      return this;
    }

    /** Sets the chooser mode. */
    public Builder mode(MaterialChooserMode nextMode) {
      this.mode = Objects.requireNonNullElse(nextMode, MaterialChooserMode.MULTI_TOGGLE);
      return this;
    }

    /** Sets the zero-based page index. */
    public Builder page(int nextPage) {
      // Not clamped here. The request constructor raises negative values to 0.
      this.page = nextPage;
      return this;
    }

    /** Sets the text filter. */
    public Builder filter(String nextFilter) {
      this.filter = nextFilter == null ? "" : nextFilter;
      return this;
    }

    /** Sets available materials. */
    public Builder availableMaterials(Collection<Material> materials) {
      // Null entries, duplicates and materials that are neither block nor item are dropped. The
      // remaining order is kept.
      this.availableMaterials = materials == null
          ? List.of()
          : materials.stream().filter(Objects::nonNull)
          .filter(material -> material.isBlock() || material.isItem())
          .distinct()
          .toList();
      return this;
    }

    /** Sets selected or enabled materials. */
    public Builder selectedMaterials(Collection<Material> materials) {
      if (materials == null || materials.isEmpty()) {
        this.selectedMaterials = Set.of();
        return this;
      }
      // EnumSet rejects null, hence the filter. The result is stored as an immutable copy.
      EnumSet<Material> selected = EnumSet.noneOf(Material.class);
      materials.stream().filter(Objects::nonNull).forEach(selected::add);
      this.selectedMaterials = Set.copyOf(selected);
      return this;
    }

    /** Sets whether the back button is shown. */
    public Builder showBack(boolean nextShowBack) {
      this.showBack = nextShowBack;
      return this;
    }

    /** Sets whether the search button is shown. */
    public Builder showSearch(boolean nextShowSearch) {
      this.showSearch = nextShowSearch;
      return this;
    }

    /** Sets whether the deprecated close button is shown. */
    @Deprecated
    public Builder showClose(boolean nextShowClose) {
      this.showClose = nextShowClose;
      return this;
    }

    /** Sets GUI navigation button styling. */
    public Builder buttons(GuiButtonConfig nextButtons) {
      this.buttons = nextButtons == null ? GuiButtonConfig.defaults() : nextButtons;
      return this;
    }

    /** Sets extra lore provider for material items. */
    public Builder extraLore(Function<Material, List<String>> nextExtraLore) {
      // A null provider becomes one returning no lines. buildMaterialItem still checks for a null
      // list from the provider.
      this.extraLore = nextExtraLore == null ? material -> List.of() : nextExtraLore;
      return this;
    }

    /** Builds the request. */
    public MaterialChooserRequest build() {
      return new MaterialChooserRequest(this);
    }
  }
}
