/*
 * Holds the chosen theme makeup concrete together with its part configs and lipstick type, and
 * resolves a copy of those configs into a render result. selectConcrete resets all working state,
 * then fills configList and a separate copy kept in originalConfigList. render builds its input
 * from that copy, so changes made to the live configList returned by getConfigList do not change
 * what render resolves. describeKey hashes the concrete, the live configs and the mouth type into
 * one string.
 */
package com.renvozo.makeupselfie.camera.category.selection;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.tasks.ConcreteConfigParser;
import com.renvozo.makeupeditor.material.resolve.tasks.MakeupDataParser;
import com.renvozo.makeupeditor.material.thememakeup.manager.ConcreteStateChecker;
import com.renvozo.makeupeditor.util.ThemeMakeupDeleteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 妆容选择器，负责提供妆容、妆容配置，并且完成美妆
 */
public class MakeupSelection {
    private static final String TAG = "Debug_" + MakeupSelection.class.getSimpleName();
    /**选中妆容**/
    public ThemeMakeupConcrete concrete;
    /**妆容的配置信息**/
    private List<ThemeMakeupConcreteConfig> configList = new ArrayList<>();
    /**选中妆容时的配置副本**/
    private List<ThemeMakeupConcreteConfig> originalConfigList;
    /**当前妆容口红类型**/
    private MouthType mouthType = MouthType.getDefault();
    /**美妆结果**/
    private MakeupDataParser.ParseResult renderResult;

    public MakeupSelection() {

    }

    /**
     * 以妆容、各个子妆配置，以及口红类型来生成key
     */
    public String describeKey() {
        // Joins the hex hash codes with no separator; e.g. a concrete hashing to 255 and a mouth
        // type hashing to 16, with no configs, give "ff10".
        StringBuilder builder = new StringBuilder();
        if (concrete != null) {
            builder.append(Integer.toHexString(concrete.hashCode()));
        }
        for (ThemeMakeupConcreteConfig config : configList) {
            builder.append(Integer.toHexString(config.hashCode()));
        }
        if (mouthType != null) {
            builder.append(Integer.toHexString(mouthType.hashCode()));
        }
        return builder.toString();
    }

    /**
     * 选中妆容
     *
     * @param concrete 速颜套装
     */
    public void selectConcrete(ThemeMakeupConcrete concrete) {
        // reset runs first, so an invalid concrete leaves no concrete, no configs and the default
        // mouth type.
        reset();
        if (ConcreteStateChecker.isInvalid(concrete)) {
            return;
        }
        List<ThemeMakeupConcreteConfig> list = concrete.getThemeMakeupConcreteConfigList();
        for (ThemeMakeupConcreteConfig concreteConfig : list) {
            ThemeMakeupMaterial material = concreteConfig.getThemeMakeupMaterial();
            PartPosition position = PartPosition.getByNativeValue(material.getNativePosition());
            // Only the first config whose material sits at the MOUTH position sets the mouth type;
            // if there is none, the default from reset stays.
            if (position == PartPosition.MOUTH) {
                setMouthType(MouthType.get(concreteConfig.getMouthType()));
                break;
            }
        }
        this.configList.addAll(list);
        // A new list holding the same config objects, so later adds or removals on configList do
        // not show up in it.
        this.originalConfigList = new ArrayList<>(this.configList);
        this.concrete = concrete;
    }

    public void setMouthType(MouthType mouthType) {
        this.mouthType = mouthType;
    }

    public void reset() {
        this.concrete = null;
        this.mouthType = MouthType.getDefault();
        this.configList.clear();
        this.renderResult = null;
    }

    public boolean hasConfigs() {
        return !configList.isEmpty();
    }

    public ThemeMakeupConcrete getConcrete() {
        return concrete;
    }

    public int getManyFace() {
        // 0 when no concrete is selected.
        return concrete != null ? concrete.getManyFace() : 0;
    }

    public List<ThemeMakeupConcreteConfig> getConfigList() {
        return configList;
    }

    public List<ThemeMakeupConcreteConfig> getOriginalConfigList() {
        return originalConfigList;
    }

    public int getAlpha() {
        // 70 is used when no concrete is selected.
        return concrete != null ? concrete.getAlphaForRealTimeMakeup() : 70;
    }

    public ConcreteConfigParser.ConfigParseInput buildRenderParam() {
        // Built from the copied original configs and getAlpha, not from the live configList.
        return new ConcreteConfigParser.ConfigParseInput(true, getOriginalConfigList(), getAlpha(), true);
    }

    public MakeupDataParser.ParseResult getRenderResult() {
        return renderResult;
    }

    /**
     * 美妆吧
     */
    public MakeupDataParser.ParseResult render() {
        ConcreteConfigParser parser = new ConcreteConfigParser();
        // The result is also stored, so getRenderResult returns it until the next render or reset.
        renderResult = parser.resolve(buildRenderParam());
        if (renderResult.isComplete()) {
            // Only a complete result leads to ThemeMakeupDeleteUtil.deleteConcrete being called
            // with the selected concrete and the resolved materials.
            ThemeMakeupDeleteUtil.deleteConcrete(getConcrete(), renderResult.getMaterials());
        }
        return renderResult;
    }
}
