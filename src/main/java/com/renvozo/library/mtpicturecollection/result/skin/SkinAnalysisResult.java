/*
 * Gathers many separately computed skin results into one object and turns them into a single Gson
 * JsonObject, using the same keys as the @SerializedName annotations. Nothing is parsed here: each
 * part arrives already built, as a reference passed to a setter. Each non-null part contributes
 * whatever its own toJson builds, so the part's class decides what appears under a key. For
 * example, a pandaeye part gives only level and type.
 */
package com.renvozo.library.mtpicturecollection.result.skin;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renvozo.library.mtpicturecollection.result.StringScore;

public class SkinAnalysisResult {
    /**
     * The blackhead part writes area_percent and value but never its path points.
     */
    @SerializedName("blackhead")
    private BlackheadResult blackhead;
    @SerializedName("forehead_wrinkle")
    private ForeheadWrinkleResult foreheadWrinkle;
    /**
     * Each WrinkleResult part writes value only when it is 0 or more. A wrinkle part built from
     * JSON keeps value at -1, so it shows only area_percent.
     */
    @SerializedName("left_crowfeet")
    private WrinkleResult leftCrowfeet;
    /**
     * This field has no setter, so the field stays null unless reflection fills it, for example
     * Gson binding left_eyewrinkle, and toJson then skips it.
     */
    @SerializedName("left_eyewrinkle")
    private WrinkleResult leftEyewrinkle;
    @SerializedName("left_nasolabial_fold")
    private WrinkleResult leftNasolabialFold;
    /**
     * Both PandaEyeResult parts write only level and type, so their paths never reach the output.
     */
    @SerializedName("left_pandaeye")
    private PandaEyeResult leftPandaeye;
    @SerializedName("right_crowfeet")
    private WrinkleResult rightCrowfeet;
    /**
     * This key keeps a capital W, unlike left_eyewrinkle. toJson uses the same spelling, so the
     * annotation and the toJson key must change together, and this field also has no setter.
     */
    @SerializedName("right_eyeWrinkle")
    private WrinkleResult rightEyeWrinkle;
    @SerializedName("right_nasolabial_fold")
    private WrinkleResult rightNasolabialFold;
    @SerializedName("right_pandaeye")
    private PandaEyeResult rightPandaeye;
    /**
     * The shiny part writes value and area_percent, not the shiny_count style keys its JSON
     * constructor reads.
     */
    @SerializedName("shiny")
    private ShinyResult shiny;
    /**
     * SkinSpotResult backs twelve parts here: acne, acnemark, mole, pimple, papule, tophus, healthy,
     * spot, red_spot, brown_spot, black_spot and freckle. Each drops confidence when it is -1 or NaN.
     */
    @SerializedName("acne")
    private SkinSpotResult acne;
    @SerializedName("acnemark")
    private SkinSpotResult acnemark;
    @SerializedName("color_hue")
    private StringScore colorHue;
    /**
     * tone24 has no setter, unlike color_hue and color_level, so it is null unless reflection
     * fills it.
     */
    @SerializedName("tone24")
    private StringScore tone24;
    @SerializedName("color_level")
    private StringScore colorLevel;
    @SerializedName("mole")
    private SkinSpotResult mole;
    @SerializedName("pimple")
    private SkinSpotResult pimple;
    @SerializedName("papule")
    private SkinSpotResult papule;
    @SerializedName("tophus")
    private SkinSpotResult tophus;
    @SerializedName("healthy")
    private SkinSpotResult healthy;
    /**
     * The pore and sensitivity parts write all their numbers on every call, including zeros and
     * NaN.
     */
    @SerializedName("pore") //毛孔
    private PoreResult pore;
    @SerializedName("sensitivity")
    private SensitivityResult sensitivity;
    @SerializedName("spot")
    private SkinSpotResult spot;
    @SerializedName("skin_type")
    private StringScore skinType;
    @SerializedName("red_spot")
    private SkinSpotResult redSpot;
    @SerializedName("brown_spot")
    private SkinSpotResult brownSpot;
    @SerializedName("black_spot")
    private SkinSpotResult blackSpot;
    @SerializedName("freckle")
    private SkinSpotResult freckle;

    /**
     * Each part is added only when non-null, so a result with nothing set gives {}. Gson's
     * JsonObject keeps insertion order, so keys come out in the order of these checks, not field
     * order: tone24 is written after skin_type though declared before color_level.
     */
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        // Each part's toJson runs at the moment this method is called, so the output reflects the
        // parts' state now, not their state when they were set.
        if (blackhead != null) {
            jsonObject.add("blackhead", blackhead.toJson());
        }
        if (foreheadWrinkle != null) {
            jsonObject.add("forehead_wrinkle", foreheadWrinkle.toJson());
        }
        if (leftCrowfeet != null) {
            jsonObject.add("left_crowfeet", leftCrowfeet.toJson());
        }
        if (leftEyewrinkle != null) {
            jsonObject.add("left_eyewrinkle", leftEyewrinkle.toJson());
        }
        if (leftNasolabialFold != null) {
            jsonObject.add("left_nasolabial_fold", leftNasolabialFold.toJson());
        }
        if (leftPandaeye != null) {
            jsonObject.add("left_pandaeye", leftPandaeye.toJson());
        }
        if (rightCrowfeet != null) {
            jsonObject.add("right_crowfeet", rightCrowfeet.toJson());
        }
        if (rightEyeWrinkle != null) {
            jsonObject.add("right_eyeWrinkle", rightEyeWrinkle.toJson());
        }
        if (rightNasolabialFold != null) {
            jsonObject.add("right_nasolabial_fold", rightNasolabialFold.toJson());
        }
        if (rightPandaeye != null) {
            jsonObject.add("right_pandaeye", rightPandaeye.toJson());
        }
        if (shiny != null) {
            jsonObject.add("shiny", shiny.toJson());
        }
        // Every SkinSpotResult part always writes value, as JSON null if unset, and writes
        // confidence only when it is above -1.
        if (acne != null) {
            jsonObject.add("acne", acne.toJson());
        }
        if (acnemark != null) {
            jsonObject.add("acnemark", acnemark.toJson());
        }
        if (colorHue != null) {
            jsonObject.add("color_hue", colorHue.toJson());
        }
        if (colorLevel != null) {
            jsonObject.add("color_level", colorLevel.toJson());
        }
        if (mole != null) {
            jsonObject.add("mole", mole.toJson());
        }
        if (pimple != null) {
            jsonObject.add("pimple", pimple.toJson());
        }
        if (pore != null) {
            jsonObject.add("pore", pore.toJson());
        }
        if (sensitivity != null) {
            jsonObject.add("sensitivity", sensitivity.toJson());
        }
        if (spot != null) {
            jsonObject.add("spot", spot.toJson());
        }
        if (papule != null) {
            jsonObject.add("papule", papule.toJson());
        }
        if (tophus != null) {
            jsonObject.add("tophus", tophus.toJson());
        }
        if (healthy != null) {
            jsonObject.add("healthy", healthy.toJson());
        }
        if (skinType != null) {
            jsonObject.add("skin_type", skinType.toJson());
        }
        if (tone24 != null) {
            jsonObject.add("tone24", tone24.toJson());
        }
        if (redSpot != null) {
            jsonObject.add("red_spot", redSpot.toJson());
        }
        if (brownSpot != null) {
            jsonObject.add("brown_spot", brownSpot.toJson());
        }
        if (blackSpot != null) {
            jsonObject.add("black_spot", blackSpot.toJson());
        }
        if (freckle != null) {
            jsonObject.add("freckle", freckle.toJson());
        }
        // A new JsonObject is built on every call; nothing is cached between calls.
        return jsonObject;
    }

    /**
     * Each setter stores the given reference without copying. Passing null drops that key from
     * toJson, and later changes to the part object appear in the next toJson output.
     */
    public void setBlackhead(BlackheadResult blackhead) {
        this.blackhead = blackhead;
    }

    public void setLeftCrowfeet(WrinkleResult leftCrowfeet) {
        this.leftCrowfeet = leftCrowfeet;
    }

    public void setForeheadWrinkle(ForeheadWrinkleResult foreheadWrinkle) {
        this.foreheadWrinkle = foreheadWrinkle;
    }

    public void setLeftPandaeye(PandaEyeResult leftPandaeye) {
        this.leftPandaeye = leftPandaeye;
    }

    public void setShiny(ShinyResult shiny) {
        this.shiny = shiny;
    }

    public void setHealthy(SkinSpotResult healthy) {
        this.healthy = healthy;
    }

    public void setPore(PoreResult pore) {
        this.pore = pore;
    }

    public void setSensitivity(SensitivityResult sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setColorHue(StringScore colorHue) {
        this.colorHue = colorHue;
    }

    public void setLeftNasolabialFold(WrinkleResult leftNasolabialFold) {
        this.leftNasolabialFold = leftNasolabialFold;
    }

    public void setColorLevel(StringScore colorLevel) {
        this.colorLevel = colorLevel;
    }

    public void setAcnemark(SkinSpotResult acnemark) {
        this.acnemark = acnemark;
    }

    public void setRightPandaeye(PandaEyeResult rightPandaeye) {
        this.rightPandaeye = rightPandaeye;
    }

    public void setRightCrowfeet(WrinkleResult rightCrowfeet) {
        this.rightCrowfeet = rightCrowfeet;
    }

    public void setPapule(SkinSpotResult papule) {
        this.papule = papule;
    }

    public void setSkinType(StringScore skinType) {
        this.skinType = skinType;
    }

    public void setRightNasolabialFold(WrinkleResult rightNasolabialFold) {
        this.rightNasolabialFold = rightNasolabialFold;
    }

    public void setTophus(SkinSpotResult tophus) {
        this.tophus = tophus;
    }

    public void setAcne(SkinSpotResult acne) {
        this.acne = acne;
    }

    public void setMole(SkinSpotResult mole) {
        this.mole = mole;
    }

    public void setPimple(SkinSpotResult pimple) {
        this.pimple = pimple;
    }

    public void setSpot(SkinSpotResult spot) {
        this.spot = spot;
    }

    public void setRedSpot(SkinSpotResult redSpot) {
        this.redSpot = redSpot;
    }

    public void setBrownSpot(SkinSpotResult brownSpot) {
        this.brownSpot = brownSpot;
    }

    public void setBlackSpot(SkinSpotResult blackSpot) {
        this.blackSpot = blackSpot;
    }

    public void setFreckle(SkinSpotResult freckle) {
        this.freckle = freckle;
    }
}
