/*
 * Holds one equalizer preset: an id, an optional name, an edit flag and three short arrays for
 * band levels, levels to apply and the range values. Setters can change every field, and equals,
 * hashCode and toString all cover the same six fields, comparing and hashing arrays by content.
 * The masked constructor supplies a default for each argument whose bit is set, and the
 * no-argument constructor calls it with all bits set.
 */
package app.media;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data object of an equalizer preset
 */

public final class EqPreset {

    private int presetId;
    @Nullable
    private String name;
    @Nullable
    private Boolean canEdit;
    /**
     * The getters return this array itself, not a copy, so writing into it changes the preset
     * along with its equality and its hash.
     */
    @NotNull
    private short[] bands;
    @NotNull
    private short[] bandsToApply;
    @NotNull
    private short[] minRangeMax;

    public EqPreset() {
        // Mask 63 sets all six bits from 1 to 32, so every argument is replaced: id 0, name null,
        // canEdit FALSE, bands and bandsToApply as one-element zero arrays, and minRangeMax as a
        // two-element zero array.
        this(0, null, null, null, null, null, 63, null);
    }

    public EqPreset(int presetId, @Nullable String name, @Nullable Boolean canEdit, @NotNull short[] bands, @NotNull short[] bandsToApply, @NotNull short[] minRangeMax) {
        Intrinsics.checkNotNullParameter(bands, "bands");
        Intrinsics.checkNotNullParameter(bandsToApply, "bandstoapply");
        Intrinsics.checkNotNullParameter(minRangeMax, "minRANGEmax");

        this.presetId = presetId;
        this.name = name;
        this.canEdit = canEdit;
        this.bands = bands;

        this.bandsToApply = bandsToApply;
        this.minRangeMax = minRangeMax;
    }

    // Each set bit of the mask replaces the matching argument with its default value
    public EqPreset(int presetId, String name, Boolean canEdit, short[] bands, short[] bandsToApply, short[] minRangeMax, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 (bits 2 and 4) keeps the given id and arrays but sets the name to
        // null and canEdit to FALSE; the marker argument is not read.
        this((mask & 1) != 0 ? 0 : presetId, (mask & 2) != 0 ? null : name, (mask & 4) != 0 ? Boolean.FALSE : canEdit, (mask & 8) != 0 ? new short[1] : bands, (mask & 16) != 0 ? new short[1] : bandsToApply, (mask & 32) != 0 ? new short[2] : minRangeMax);
    }

    private final int intOrZero(Integer value) {
        return value == null ? 0 : value.intValue();
    }

    @NotNull
    public final short[] getBands() {
        return bands;
    }

    @NotNull
    public final short[] getBandsToApply() {
        return bandsToApply;
    }

    @Nullable
    public final Boolean getCanEdit() {
        return canEdit;
    }

    public final int getPresetId() {
        return presetId;
    }

    @NotNull
    public final short[] getMinRangeMax() {
        return minRangeMax;
    }

    /**
     * Two presets are equal only if all six fields match; arrays match when they have the same
     * length and elements, and two null names or two null flags count as equal.
     */
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EqPreset)) {
            return false;
        }
        String str = this.name;
        EqPreset eqPresetDO = (EqPreset) obj;

        if (!Intrinsics.areEqual(str, eqPresetDO.name)) {
            return false;
        }
        if (this.presetId != eqPresetDO.presetId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.canEdit, eqPresetDO.canEdit)) {
            return false;
        }
        if (!Arrays.equals(this.bands, eqPresetDO.bands)) {
            return false;
        }
        if (!Arrays.equals(this.bandsToApply, eqPresetDO.bandsToApply)) {
            return false;
        }
        if (!Arrays.equals(this.minRangeMax, eqPresetDO.minRangeMax)) {
            return false;
        }
        return true;
    }

    @Nullable
    public final String getName() {
        return name;
    }

    public final void setBands(@NotNull short[] bands) {
        Intrinsics.checkNotNullParameter(bands, "<set-?>");
        this.bands = bands;
    }

    public int hashCode() {
        String str = this.name;
        // Folds in each field's hash with the multiply-by-31 step, in the same order that equals
        // checks the fields, so equal presets give equal hashes; a null name or flag contributes
        // 0.
        int hashCode = ((((str == null ? 0 : str.hashCode()) * 31) + intOrZero(this.presetId)) * 31) + (this.canEdit == null ? 0 : this.canEdit.hashCode());
        return (((((hashCode * 31) + Arrays.hashCode(this.bands)) * 31) + Arrays.hashCode(this.bandsToApply)) * 31) + Arrays.hashCode(this.minRangeMax);
    }

    public final void setBandsToApply(@NotNull short[] bandsToApply) {
        Intrinsics.checkNotNullParameter(bandsToApply, "<set-?>");
        this.bandsToApply = bandsToApply;
    }

    public final void setCanEdit(@Nullable Boolean canEdit) {
        this.canEdit = canEdit;
    }

    public final void setPresetId(int presetId) {
        this.presetId = presetId;
    }

    public final void setMinRangeMax(@NotNull short[] minRangeMax) {
        Intrinsics.checkNotNullParameter(minRangeMax, "<set-?>");
        this.minRangeMax = minRangeMax;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    @NotNull
    public String toString() {
        return "EQPresetDO(id=" + this.presetId + ", name=" + this.name + ", canedit=" + this.canEdit + ", bands=" + Arrays.toString(this.bands) + ", bandstoapply=" + Arrays.toString(this.bandsToApply) + ", minRANGEmax=" + Arrays.toString(this.minRangeMax) + ")";
    }
}
