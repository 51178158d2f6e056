/*
 * Builds the mod's NeoForge configuration spec. A static initializer pushes nested sections onto
 * one shared builder and defines every setting with a default plus a numeric range or an element
 * validator. Each resulting handle is kept in a public static field that gameplay code reads with
 * get(). The sections nest as "饰品配置" holding "卡迭石咒印" with its nine curse subsections and then the
 * other accessory sections, followed by "通用" holding the dynasty shield, material drops,
 * "ApepBoss", starting items and HUD offsets. Private validators check string and list entries
 * against the game registries when the config loads. Public helpers turn configured id lists into
 * a MobEffect or EntityType picked by a seed, or test whether an entity type is listed.
 */
package com.quabetia.wutao.ramesses_curse;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Registers the class on the mod event bus under this mod id, so the annotated onLoad method
 * receives ModConfigEvent instances.
 */
@EventBusSubscriber(modid = "ramesses_curse", bus = EventBusSubscriber.Bus.MOD)
public class Config {
    /**
     * One builder is shared by the whole static block. Each define call files its key under
     * whatever sections are currently pushed, so both the order of statements and the balance of
     * push and pop decide the TOML path of every key.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * Assigned exactly once, by BUILDER.build() as the last step of the static block. It is
     * package-private, so only code in this package can reach it. Building earlier would leave out
     * every key defined after that point.
     */
    static final ModConfigSpec SPEC;
    // 返回随机诅咒一时使用的整数：触发间隔 tick
    public static final ModConfigSpec.IntValue RANDOM_CURSE_INTERVAL;
    // 返回随机诅咒一时使用的整数：持续时间 tick
    public static final ModConfigSpec.IntValue RANDOM_CURSE_DURATION;
    // 返回随机诅咒一时使用的整数：等级
    public static final ModConfigSpec.IntValue RANDOM_CURSE_AMPLIFIER_MIN;
    // 返回随机诅咒一时使用的整数：等级
    public static final ModConfigSpec.IntValue RANDOM_CURSE_AMPLIFIER_MAX;
    // 返回随机诅咒一时使用的字符串列表：随机药水效果池
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CURSE_1_EFFECT_WHITELIST;
    // 声明诅咒一反转时使用的常量：增益发放冷却
    public static final ModConfigSpec.IntValue CURSE_1_REVERSED_TRIGGER_COOLDOWN;
    // 声明诅咒一反转时使用的常量：增益持续
    public static final ModConfigSpec.IntValue CURSE_1_REVERSED_EFFECT_DURATION;
    // 声明诅咒一反转时使用的常量：增益数量
    public static final ModConfigSpec.IntValue CURSE_1_REVERSED_EFFECT_COUNT;
    // 声明诅咒一反转时使用的常量：增益等级最小值
    public static final ModConfigSpec.IntValue CURSE_1_REVERSED_AMPLIFIER_MIN;
    // 声明诅咒一反转时使用的常量：增益等级最大值
    public static final ModConfigSpec.IntValue CURSE_1_REVERSED_AMPLIFIER_MAX;
    // 返回诅咒一反转时使用的字符串列表：增益药水效果池
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CURSE_1_REVERSED_EFFECT_WHITELIST;
    // 返回诅咒一反转时使用的字符串列表：双神试杯供物池
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CURSE_1_REVERSAL_CAULDRON_ITEMS;
    // 存储诅咒二使用的常量：幸运惩罚
    public static final ModConfigSpec.DoubleValue CURSE_2_LUCK_PENALTY;
    // 存储诅咒二使用的布尔值：村民僵尸化
    public static final ModConfigSpec.BooleanValue CURSE_2_VILLAGER_ZOMBIFICATION_ENABLED;
    // 存储诅咒二使用的整数：僵尸化半径
    public static final ModConfigSpec.IntValue CURSE_2_VILLAGER_ZOMBIFICATION_RADIUS;
    // 存储诅咒二反转使用的常量：幸运加成
    public static final ModConfigSpec.DoubleValue CURSE_2_REVERSED_LUCK_BONUS;
    // 存储诅咒二反转使用的整数：王权奴仆召唤检测间隔
    public static final ModConfigSpec.IntValue CURSE_2_REVERSED_SPAWN_INTERVAL;
    // 存储诅咒二反转使用的常量：王权奴仆召唤概率
    public static final ModConfigSpec.DoubleValue CURSE_2_REVERSED_SPAWN_CHANCE;
    // 存储诅咒二反转使用的整数：王权奴仆生成半径
    public static final ModConfigSpec.IntValue CURSE_2_REVERSED_SPAWN_RADIUS;
    // 存储诅咒二反转使用的整数：王权奴仆持续时间
    public static final ModConfigSpec.IntValue CURSE_2_REVERSED_MINION_DURATION;
    // 返回诅咒二反转使用的字符串列表：王权奴仆实体池
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CURSE_2_REVERSED_ENTITY_WHITELIST;
    // 存储诅咒三使用的常量：经验倍率
    public static final ModConfigSpec.DoubleValue CURSE_3_XP_MULTIPLIER;
    // 存储诅咒三使用的常量：附魔台
    public static final ModConfigSpec.DoubleValue CURSE_3_ENCHANT_COST_MULTIPLIER;
    // 存储诅咒三使用的常量：铁砧
    public static final ModConfigSpec.DoubleValue CURSE_3_ANVIL_COST_MULTIPLIER;
    // 声明诅咒四时使用的常量：交易涨价
    public static final ModConfigSpec.DoubleValue CURSE_4_TRADE_SURCHARGE;
    // 声明诅咒五时使用的常量：王罪上限
    public static final ModConfigSpec.IntValue CURSE_5_MAX_GUILT;
    // 声明诅咒五时使用的常量：慈悲上限
    public static final ModConfigSpec.IntValue CURSE_5_MERCY_MAX;
    // 声明诅咒五时使用的常量：净化卷轴
    public static final ModConfigSpec.IntValue CURSE_5_PURIFICATION_AMOUNT;
    // 声明诅咒五时使用的常量：雷罚
    public static final ModConfigSpec.IntValue CURSE_5_LIGHTNING_STRIKES;
    // 声明诅咒五时使用的常量：背包封印
    public static final ModConfigSpec.IntValue CURSE_5_LOCK_DURATION;
    // 返回诅咒五声明时使用的字符串列表：额外无辜实体
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CURSE_5_INNOCENT_ENTITY_WHITELIST;
    // 存储诅咒六使用的常量：主手锁手延迟
    public static final ModConfigSpec.IntValue MAIN_HAND_LOCK_DELAY;
    // 存储诅咒六使用的常量：主手锁手持续
    public static final ModConfigSpec.IntValue MAIN_HAND_LOCK_DURATION;
    // 存储诅咒六使用的常量：背包锁手间隔
    public static final ModConfigSpec.IntValue INVENTORY_LOCK_INTERVAL;
    // 存储诅咒六使用的常量：背包锁手持续
    public static final ModConfigSpec.IntValue INVENTORY_LOCK_DURATION;
    // 返回诅咒六反转时使用的字符串列表：末地虚空供物
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CURSE_6_VOID_OFFERINGS;
    // 存储诅咒七使用的整数：无战利品
    public static final ModConfigSpec.IntValue CURSE_7_LOOT_TRIGGER_MAX_ATTACKS;
    // 存储诅咒七使用的布尔值：附魔抹除
    public static final ModConfigSpec.BooleanValue CURSE_7_ENCHANTMENT_ERASURE_ENABLED;
    // 存储诅咒七使用的常量：附魔抹除
    public static final ModConfigSpec.DoubleValue CURSE_7_ENCHANTMENT_ERASURE_CHANCE;
    // 存储诅咒七使用的常量：反转攻击伤害
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_ATTACK_DAMAGE_BONUS;
    // 存储诅咒七使用的常量：反转攻击速度
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_ATTACK_SPEED_BONUS;
    // 存储诅咒七使用的常量：反转移动速度
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_MOVEMENT_SPEED_BONUS;
    // 存储诅咒七使用的常量：反转最大生命
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_MAX_HEALTH_BONUS;
    // 存储诅咒七使用的常量：反转盔甲韧性
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_ARMOR_TOUGHNESS_BONUS;
    // 存储诅咒七使用的常量：反转末地减伤
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_END_DAMAGE_REDUCTION;
    // 存储诅咒七使用的常量：反转末地经验倍率
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_END_XP_MULTIPLIER;
    // 存储诅咒七审判使用的布尔值：审判启用
    public static final ModConfigSpec.BooleanValue CURSE_7_REVERSED_JUDGMENT_ENABLED;
    // 存储诅咒七审判使用的整数：审判攻击层数
    public static final ModConfigSpec.IntValue CURSE_7_REVERSED_JUDGMENT_MAX_ATTACKS;
    // 存储诅咒七审判使用的常量：审判额外伤害
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_JUDGMENT_EXTRA_DAMAGE_RATIO;
    // 存储诅咒七审判使用的常量：审判最大生命值伤害比例
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_JUDGMENT_MAX_HEALTH_RATIO;
    // 存储诅咒七审判使用的常量：审判斩杀阈值
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_JUDGMENT_EXECUTE_THRESHOLD;
    // 存储诅咒七审判使用的常量：审判Boss伤害
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_JUDGMENT_BOSS_DAMAGE_RATIO;
    // 存储诅咒七审判使用的常量：连锁审判范围
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_JUDGMENT_CHAIN_RADIUS;
    // 存储诅咒七审判使用的整数：连锁审判数量
    public static final ModConfigSpec.IntValue CURSE_7_REVERSED_JUDGMENT_CHAIN_COUNT;
    // 存储诅咒七审判使用的常量：连锁审判伤害
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_JUDGMENT_CHAIN_DAMAGE_RATIO;
    // 存储诅咒七审判使用的整数：审判标记持续
    public static final ModConfigSpec.IntValue CURSE_7_REVERSED_JUDGMENT_MARK_DURATION;
    // 存储诅咒七审判使用的布尔值：审判标记特效
    public static final ModConfigSpec.BooleanValue CURSE_7_REVERSED_MARK_VFX_ENABLED;
    // 存储诅咒七审判使用的布尔值：随机王令启用
    public static final ModConfigSpec.BooleanValue CURSE_7_REVERSED_ORDER_ENABLED;
    // 存储诅咒七审判使用的整数：随机王令击杀阈值
    public static final ModConfigSpec.IntValue CURSE_7_REVERSED_ORDER_KILL_THRESHOLD;
    // 存储诅咒七审判使用的整数：随机王令持续
    public static final ModConfigSpec.IntValue CURSE_7_REVERSED_ORDER_DURATION;
    // 存储诅咒七审判使用的常量：王令影响范围
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_ORDER_RANGE;
    // 存储诅咒七审判使用的常量：惩戒王令伤害
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_ORDER_PUNISHMENT_RATIO;
    // 存储诅咒七审判使用的常量：惩戒王令Boss伤害
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_ORDER_BOSS_DAMAGE_RATIO;
    // 存储诅咒七审判使用的整数：雷霆王令闪电数量
    public static final ModConfigSpec.IntValue CURSE_7_REVERSED_ORDER_LIGHTNING_COUNT;
    // 存储诅咒七审判使用的整数：赏赐王令击杀次数
    public static final ModConfigSpec.IntValue CURSE_7_REVERSED_ORDER_BOUNTY_KILLS;
    // 存储诅咒七审判使用的常量：护佑王令吸收
    public static final ModConfigSpec.DoubleValue CURSE_7_REVERSED_ORDER_ABSORPTION;
    // 返回诅咒八时使用的常量：下界反伤概率
    public static final ModConfigSpec.DoubleValue HELL_REBOUND_CHANCE;
    // 返回诅咒八时使用的整数：反弹冷却
    public static final ModConfigSpec.IntValue HELL_REBOUND_COOLDOWN;
    // 返回诅咒八时使用的常量：反伤乘数
    public static final ModConfigSpec.DoubleValue HELL_REBOUND_DAMAGE_MULTIPLIER;
    // 返回诅咒八时使用的常量：反伤固定值
    public static final ModConfigSpec.DoubleValue HELL_REBOUND_FLAT_DAMAGE;
    // 返回诅咒八时使用的常量：反弹上限
    public static final ModConfigSpec.DoubleValue HELL_REBOUND_DAMAGE_CAP;
    // 返回诅咒八时使用的常量：反转助攻
    public static final ModConfigSpec.DoubleValue HELL_REVERSED_ASSIST_DAMAGE_CAP;
    // 诅咒八使用的 Boss 白名单
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CURSE_8_BOSS_WHITELIST;
    // 返回诅咒九时使用的常量：饥饿债
    public static final ModConfigSpec.IntValue CURSE_9_MAX_SATIETY;
    // 声明诅咒九时使用的常量：还饿目标
    public static final ModConfigSpec.ConfigValue<String> CURSE_9_REVERSED_KILL_TARGET;
    // 声明诅咒九时使用的常量：还饿食物
    public static final ModConfigSpec.IntValue CURSE_9_REVERSED_FOOD_TYPES;
    // 存储阿佩普使用的常量：一阶血量
    public static final ModConfigSpec.DoubleValue APEP_STAGE_ONE_HEALTH;
    // 存储阿佩普使用的常量：二阶血量
    public static final ModConfigSpec.DoubleValue APEP_STAGE_TWO_HEALTH;
    // 存储阿佩普使用的常量：三阶血量
    public static final ModConfigSpec.DoubleValue APEP_STAGE_THREE_HEALTH;
    // 存储阿佩普使用的常量：护甲
    public static final ModConfigSpec.DoubleValue APEP_ARMOR;
    // 存储阿佩普使用的常量：一阶伤害减免
    public static final ModConfigSpec.DoubleValue APEP_STAGE_ONE_DAMAGE_REDUCTION;
    // 存储阿佩普使用的常量：二阶伤害减免
    public static final ModConfigSpec.DoubleValue APEP_STAGE_TWO_DAMAGE_REDUCTION;
    // 存储阿佩普使用的常量：三阶伤害减免
    public static final ModConfigSpec.DoubleValue APEP_STAGE_THREE_DAMAGE_REDUCTION;
    // 白板攻击的本体伤害上限
    public static final ModConfigSpec.DoubleValue APEP_MAX_WHITEBOARD_DAMAGE;
    // 存储阿佩普使用的常量：无敌时间
    public static final ModConfigSpec.IntValue APEP_DAMAGE_IMMUNITY_TICKS;
    // 存储阿佩普使用的常量：概率隐身
    public static final ModConfigSpec.DoubleValue APEP_HIT_INVISIBILITY_CHANCE;
    // 存储阿佩普使用的常量：隐身时间
    public static final ModConfigSpec.IntValue APEP_HIT_INVISIBILITY_TICKS;
    // 存储阿佩普使用的常量：一阶黑洞概率
    public static final ModConfigSpec.DoubleValue APEP_BLACK_HOLE_STAGE_ONE_CHANCE;
    // 存储阿佩普使用的常量：二阶黑洞概率
    public static final ModConfigSpec.DoubleValue APEP_BLACK_HOLE_STAGE_TWO_CHANCE;
    // 存储阿佩普使用的常量：三阶黑洞概率
    public static final ModConfigSpec.DoubleValue APEP_BLACK_HOLE_STAGE_THREE_CHANCE;
    // 存储阿佩普使用的常量：总持续时间
    public static final ModConfigSpec.IntValue APEP_BLACK_HOLE_DURATION_TICKS;
    // 存储阿佩普使用的常量：生成到开始吸引前的预警
    public static final ModConfigSpec.IntValue APEP_BLACK_HOLE_WARNING_TICKS;
    // 存储阿佩普使用的常量：黑洞半径
    public static final ModConfigSpec.DoubleValue APEP_BLACK_HOLE_RADIUS;
    // 存储阿佩普使用的常量：外层向内收缩的速度值
    public static final ModConfigSpec.DoubleValue APEP_BLACK_HOLE_BASE_PULL;
    // 存储阿佩普使用的常量：内层额外向内收缩的速度值
    public static final ModConfigSpec.DoubleValue APEP_BLACK_HOLE_PROXIMITY_PULL;
    // 存储阿佩普使用的常量：玩家在黑洞中保留的原本速度
    public static final ModConfigSpec.DoubleValue APEP_BLACK_HOLE_VELOCITY_RETENTION;
    // 存储阿佩普使用的常量：一阶蚀日吐息概率
    public static final ModConfigSpec.DoubleValue APEP_ECLIPSE_BREATH_STAGE_ONE_CHANCE;
    // 存储阿佩普使用的常量：二阶蚀日吐息概率
    public static final ModConfigSpec.DoubleValue APEP_ECLIPSE_BREATH_STAGE_TWO_CHANCE;
    // 存储阿佩普使用的常量：三阶蚀日吐息概率
    public static final ModConfigSpec.DoubleValue APEP_ECLIPSE_BREATH_STAGE_THREE_CHANCE;
    // 存储阿佩普使用的常量：预警时间 tick
    public static final ModConfigSpec.IntValue APEP_ECLIPSE_BREATH_WARNING_TICKS;
    // 存储阿佩普使用的常量：持续时间 tick
    public static final ModConfigSpec.IntValue APEP_ECLIPSE_BREATH_DURATION_TICKS;
    // 存储阿佩普使用的常量：伤害
    public static final ModConfigSpec.DoubleValue APEP_ECLIPSE_BREATH_DAMAGE;
    // 存储阿佩普使用的常量：判定半径
    public static final ModConfigSpec.DoubleValue APEP_ECLIPSE_BREATH_HIT_RADIUS;
    // 存储阿佩普使用的常量：一阶阿佩普之影概率
    public static final ModConfigSpec.DoubleValue APEP_SHADOW_STAGE_ONE_CHANCE;
    // 存储阿佩普使用的常量：二阶阿佩普之影概率
    public static final ModConfigSpec.DoubleValue APEP_SHADOW_STAGE_TWO_CHANCE;
    // 存储阿佩普使用的常量：三阶阿佩普之影概率
    public static final ModConfigSpec.DoubleValue APEP_SHADOW_STAGE_THREE_CHANCE;
    // 存储阿佩普使用的常量：基础影袭次数，阶段提升会额外增加
    public static final ModConfigSpec.IntValue APEP_SHADOW_STRIKE_COUNT;
    // 存储阿佩普使用的常量：伤害
    public static final ModConfigSpec.DoubleValue APEP_SHADOW_DAMAGE;
    // 存储阿佩普使用的常量：判定半径
    public static final ModConfigSpec.DoubleValue APEP_SHADOW_HIT_RADIUS;
    // 存储阿佩普使用的常量：真实伤害
    public static final ModConfigSpec.DoubleValue APEP_DIVE_TRUE_DAMAGE;
    // 存储阿佩普使用的常量：旧版俯冲伤害脉冲次数
    public static final ModConfigSpec.IntValue APEP_DIVE_DAMAGE_PULSES;
    // 存储命中后向上甩飞玩家的初速度，1.8 约可越过 10 格
    public static final ModConfigSpec.DoubleValue APEP_DIVE_LAUNCH_VELOCITY;
    // 存储阿佩普使用的常量：是否启用 Curios 饰品封印
    public static final ModConfigSpec.BooleanValue APEP_CURIOS_SEAL_ENABLED;
    // 存储以岛屿中心为圆心的 Curios 封印半径。
    public static final ModConfigSpec.DoubleValue APEP_CURIOS_SEAL_RADIUS;
    // 存储是否屏蔽被封印饰品带来的属性修饰符。
    public static final ModConfigSpec.BooleanValue APEP_CURIOS_SEAL_ATTRIBUTE_MODIFIERS;
    // 存储是否中断被封印饰品的 curioTick 持续效果。
    public static final ModConfigSpec.BooleanValue APEP_CURIOS_SEAL_TICK_EFFECTS;
    // 存储封印期间仍然生效且不显示白膜的饰品白名单。
    public static final ModConfigSpec.ConfigValue<List<? extends String>> APEP_CURIOS_SEAL_WHITELIST;
    // 存储是否在新玩家开局时自动赠送卡迭石咒印。
    public static final ModConfigSpec.BooleanValue START_WITH_SEAL;
    // 存储是否在新玩家开局时自动佩戴一枚卡迭石咒印。
    public static final ModConfigSpec.BooleanValue START_WITH_SEAL_EQUIPPED;
    // 存储是否在新玩家开局时自动赠送一本拉美西斯手册。
    public static final ModConfigSpec.BooleanValue START_WITH_RAMASSES_MANUAL;
    /**
     * Horizontal offset for the guilt bar, kept as an integer between -10000 and 10000 with
     * default 0. It is defined inside the "通用" section next to the starting-item flags.
     */
    public static final ModConfigSpec.IntValue HUD_GUILT_X_OFFSET;
    /**
     * Vertical offset for the guilt bar; the same -10000 to 10000 range and default 0 as its X
     * partner.
     */
    public static final ModConfigSpec.IntValue HUD_GUILT_Y_OFFSET;
    /**
     * Horizontal offset for the mercy bar; range -10000 to 10000, default 0.
     */
    public static final ModConfigSpec.IntValue HUD_MERCY_X_OFFSET;
    /**
     * Vertical offset for the mercy bar; range -10000 to 10000, default 0.
     */
    public static final ModConfigSpec.IntValue HUD_MERCY_Y_OFFSET;
    /**
     * Horizontal offset for the satiety-debt bar; range -10000 to 10000, default 0.
     */
    public static final ModConfigSpec.IntValue HUD_SATIETY_DEBT_X_OFFSET;
    /**
     * Vertical offset for the satiety-debt bar; range -10000 to 10000, default 0.
     */
    public static final ModConfigSpec.IntValue HUD_SATIETY_DEBT_Y_OFFSET;
    /**
     * Horizontal offset for the battle-spirit text; range -10000 to 10000, default 0.
     */
    public static final ModConfigSpec.IntValue HUD_HEART_BATTLE_X_OFFSET;
    /**
     * Vertical offset for the battle-spirit text; range -10000 to 10000, default 0.
     */
    public static final ModConfigSpec.IntValue HUD_HEART_BATTLE_Y_OFFSET;
    // 存储杜阿特之心使用的整数：敌对生物
    public static final ModConfigSpec.IntValue HEART_TRIGGER_HOSTILE_COUNT;
    // 存储杜阿特之心使用的整数：敌对生物检测半径
    public static final ModConfigSpec.IntValue HEART_TRIGGER_RADIUS;
    // 存储杜阿特之心使用的整数：主动觉醒持续时间
    public static final ModConfigSpec.IntValue HEART_ACTIVE_DURATION;
    // 存储杜阿特之心使用的整数：主动觉醒经验消耗
    public static final ModConfigSpec.IntValue HEART_ACTIVE_XP_COST;
    // 存储杜阿特之心使用的整数：觉醒提示间隔
    public static final ModConfigSpec.IntValue HEART_PROMPT_INTERVAL;
    // 存储杜阿特之心使用的整数：堆叠上限
    public static final ModConfigSpec.IntValue HEART_BATTLE_STACK_LIMIT;
    // 存储杜阿特之心使用的整数：堆叠时间
    public static final ModConfigSpec.IntValue HEART_BATTLE_STACK_TIMEOUT;
    // 存储杜阿特之心使用的常量：堆叠
    public static final ModConfigSpec.DoubleValue HEART_BATTLE_DAMAGE_PER_STACK;
    // 存储杜阿特之心使用的整数：免伤冷却
    public static final ModConfigSpec.IntValue HEART_WARD_COOLDOWN;
    // 存储杜阿特之心使用的整数：无敌帧
    public static final ModConfigSpec.IntValue HEART_WARD_INVULNERABILITY;
    // 存储杜阿特之心使用的布尔值：手动触发
    public static final ModConfigSpec.BooleanValue HEART_WARD_MANUAL_TRIGGER;
    // 存储杜阿特之心使用的常量：沙漠交互距离
    public static final ModConfigSpec.DoubleValue HEART_DESERT_REACH_BONUS;
    // 存储通用域使用的布尔值：是否启用王朝护盾
    public static final ModConfigSpec.BooleanValue DYNASTY_SHIELD_ENABLED;
    // 存储通用域使用的布尔值：是否强制开启王胄
    public static final ModConfigSpec.BooleanValue DYNASTY_SHIELD_FORCE_ENABLED;
    // 存储通用域使用的常量列表：可用等级
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> DYNASTY_SHIELD_LEVELS;
    // 存储通用域使用的常量列表：每级护盾上限
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> DYNASTY_SHIELD_MAX_VALUES;
    // 存储通用域使用的常量列表：等级对应的王朝威胁阈值
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> DYNASTY_SHIELD_THREAT_THRESHOLDS;
    // 存储词条材料掉落使用的布尔值：狂怒词条掉落
    public static final ModConfigSpec.BooleanValue CALMING_TIBIA_DROP_ENABLED;
    // 存储词条材料掉落使用的布尔值：熔融词条掉落
    public static final ModConfigSpec.BooleanValue PITCHFIRE_CRYSTAL_DROP_ENABLED;
    // 存储词条材料掉落使用的布尔值：弃血词条掉落
    public static final ModConfigSpec.BooleanValue HEART_DEVOURING_REMNANT_DROP_ENABLED;
    // 存储词条材料掉落使用的布尔值：嗜爪之怒词条掉落
    public static final ModConfigSpec.BooleanValue RAVENOUS_CLAW_FRAGMENT_DROP_ENABLED;
    // 存储词条材料掉落使用的布尔值：血肉盛宴词条掉落
    public static final ModConfigSpec.BooleanValue FAMINE_CORE_DROP_ENABLED;
    // 存储词条材料掉落使用的布尔值：瘴气词条掉落
    public static final ModConfigSpec.BooleanValue VENOM_ORB_DROP_ENABLED;
    // 存储词条材料掉落使用的布尔值：复原词条掉落
    public static final ModConfigSpec.BooleanValue KA_REMNANT_BREATH_DROP_ENABLED;
    // 存储词条材料掉落使用的布尔值：血限桎梏词条掉落
    public static final ModConfigSpec.BooleanValue LIFE_BINDING_REMNANT_CRYSTAL_DROP_ENABLED;
    // 存储词条材料掉落使用的布尔值：死亡权柄词条掉落
    public static final ModConfigSpec.BooleanValue AUTHORITY_FRAGMENT_DROP_ENABLED;
    // 存储词条材料掉落使用的布尔值：易伤词条掉落
    public static final ModConfigSpec.BooleanValue TRUTH_DROP_ENABLED;
    // 存储词条材料掉落使用的布尔值：反制词条掉落
    public static final ModConfigSpec.BooleanValue REVERSE_SCALE_DROP_ENABLED;
    // 存储词条材料掉落使用的常量：狂怒词条掉落概率
    public static final ModConfigSpec.DoubleValue CALMING_TIBIA_DROP_CHANCE;
    // 存储词条材料掉落使用的常量：熔融词条掉落概率
    public static final ModConfigSpec.DoubleValue PITCHFIRE_CRYSTAL_DROP_CHANCE;
    // 存储词条材料掉落使用的常量：弃血词条掉落概率
    public static final ModConfigSpec.DoubleValue HEART_DEVOURING_REMNANT_DROP_CHANCE;
    // 存储词条材料掉落使用的常量：嗜爪之怒词条掉落概率
    public static final ModConfigSpec.DoubleValue RAVENOUS_CLAW_FRAGMENT_DROP_CHANCE;
    // 存储词条材料掉落使用的常量：血肉盛宴词条掉落概率
    public static final ModConfigSpec.DoubleValue FAMINE_CORE_DROP_CHANCE;
    // 存储词条材料掉落使用的常量：瘴气词条掉落概率
    public static final ModConfigSpec.DoubleValue VENOM_ORB_DROP_CHANCE;
    // 存储词条材料掉落使用的常量：复原词条掉落概率
    public static final ModConfigSpec.DoubleValue KA_REMNANT_BREATH_DROP_CHANCE;
    // 存储词条材料掉落使用的常量：血限桎梏词条掉落概率
    public static final ModConfigSpec.DoubleValue LIFE_BINDING_REMNANT_CRYSTAL_DROP_CHANCE;
    // 存储词条材料掉落使用的常量：死亡权柄词条掉落概率
    public static final ModConfigSpec.DoubleValue AUTHORITY_FRAGMENT_DROP_CHANCE;
    // 存储词条材料掉落使用的常量：易伤词条掉落概率
    public static final ModConfigSpec.DoubleValue TRUTH_DROP_CHANCE;
    // 存储词条材料掉落使用的常量：反制词条掉落概率
    public static final ModConfigSpec.DoubleValue REVERSE_SCALE_DROP_CHANCE;
    // 存储机会骰子6面体使用的布尔值：启用
    public static final ModConfigSpec.BooleanValue CHANCE_DIE_ENABLED;
    // 存储机会骰子6面体使用的常量列表：结果权重
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> CHANCE_DIE_OUTCOME_WEIGHTS;
    // 存储机会骰子6面体使用的整数：带时限效果持续时间
    public static final ModConfigSpec.IntValue CHANCE_DIE_EFFECT_DURATION_SECONDS;
    // 存储机会骰子6面体使用的常量：加成
    public static final ModConfigSpec.DoubleValue CHANCE_DIE_ATTACK_SPEED_BONUS;
    // 存储机会骰子6面体使用的常量：比例
    public static final ModConfigSpec.DoubleValue CHANCE_DIE_HEALTH_DAMAGE_RATIO;
    // 存储机会骰子6面体使用的布尔值：坠落免疫
    public static final ModConfigSpec.BooleanValue CHANCE_DIE_FALL_IMMUNITY_ENABLED;
    // 存储机会骰子6面体使用的整数：复活次数
    public static final ModConfigSpec.IntValue CHANCE_DIE_UNDYING_CHARGES_PER_ROLL;
    // 存储机会骰子6面体使用的整数：最多能够存储的复活次数。
    public static final ModConfigSpec.IntValue CHANCE_DIE_UNDYING_MAX_CHARGES;
    // 存储机会骰子6面体使用的常量：复活生命值。
    public static final ModConfigSpec.DoubleValue CHANCE_DIE_UNDYING_REVIVE_HEALTH;
    // 存储机会骰子6面体使用的常量：概率
    public static final ModConfigSpec.DoubleValue CHANCE_DIE_DODGE_CHANCE;
    // 存储机会骰子6面体使用的整数：真伤持续时间
    public static final ModConfigSpec.IntValue CHANCE_DIE_TRUE_DAMAGE_DURATION_SECONDS;
    // 存储机会骰子6面体使用的常量：倍率
    public static final ModConfigSpec.DoubleValue CHANCE_DIE_TRUE_DAMAGE_MULTIPLIER;
    // 存储大型机会骰子使用的布尔值：启用
    public static final ModConfigSpec.BooleanValue LARGE_CHANCE_DIE_ENABLED;
    // 存储大型机会骰子使用的常量：选择解锁
    public static final ModConfigSpec.DoubleValue LARGE_CHANCE_DIE_UNLOCK_SECONDS;
    // 存储永寂玄金图腾使用的布尔值：启用
    public static final ModConfigSpec.BooleanValue ETERNAL_SILENCE_TOTEM_ENABLED;
    // 存储永寂玄金图腾使用的整数：无敌
    public static final ModConfigSpec.IntValue ETERNAL_SILENCE_TOTEM_INVULNERABLE_SECONDS;
    // 存储永寂玄金图腾使用的整数：增益
    public static final ModConfigSpec.IntValue ETERNAL_SILENCE_TOTEM_SURGE_SECONDS;
    // 存储永寂玄金图腾使用的常量：生命惩罚
    public static final ModConfigSpec.DoubleValue ETERNAL_SILENCE_TOTEM_MAX_HEALTH_PENALTY;
    // 存储永寂玄金图腾使用的常量：佩戴伤害
    public static final ModConfigSpec.DoubleValue ETERNAL_SILENCE_TOTEM_EQUIPPED_DAMAGE_BONUS;
    // 存储永寂玄金图腾使用的常量：复活攻速
    public static final ModConfigSpec.DoubleValue ETERNAL_SILENCE_TOTEM_SURGE_ATTACK_SPEED_BONUS;
    // 存储永寂玄金图腾使用的常量：复活伤害
    public static final ModConfigSpec.DoubleValue ETERNAL_SILENCE_TOTEM_SURGE_DAMAGE_BONUS;
    // 存储永寂玄金图腾使用的常量：二段伤害倍率
    public static final ModConfigSpec.DoubleValue ETERNAL_SILENCE_TOTEM_SECOND_HIT_MULTIPLIER;
    // 存储永寂玄金轮回图腾使用的布尔值：启用
    public static final ModConfigSpec.BooleanValue ETERNAL_SILENCE_REBIRTH_TOTEM_ENABLED;
    // 存储永寂玄金轮回图腾使用的整数：冷却
    public static final ModConfigSpec.IntValue ETERNAL_SILENCE_REBIRTH_TOTEM_COOLDOWN_SECONDS;
    // 存储裂变恶灵之心使用的布尔值：启用
    public static final ModConfigSpec.BooleanValue FISSION_WRAITH_HEART_ENABLED;
    // 存储裂变恶灵之心使用的常量：掉落概率
    public static final ModConfigSpec.DoubleValue FISSION_WRAITH_HEART_DROP_CHANCE;
    // 存储裂变恶灵之心使用的整数：仪式
    public static final ModConfigSpec.IntValue FISSION_WRAITH_HEART_RITUAL_SECONDS;
    // 存储暮晶戒指使用的布尔值：启用
    public static final ModConfigSpec.BooleanValue TWILIGHT_CRYSTAL_RING_ENABLED;
    // 存储暮晶戒指使用的常量：战利品
    public static final ModConfigSpec.DoubleValue TWILIGHT_CRYSTAL_RING_LOOT_CHANCE;
    // 存储暮晶戒指使用的常量：移动速度
    public static final ModConfigSpec.DoubleValue TWILIGHT_CRYSTAL_RING_MOVEMENT_SPEED_BONUS;
    // 存储暮晶戒指使用的常量：攻击速度
    public static final ModConfigSpec.DoubleValue TWILIGHT_CRYSTAL_RING_ATTACK_SPEED_BONUS;
    // 存储暮晶戒指使用的整数：连击
    public static final ModConfigSpec.IntValue TWILIGHT_CRYSTAL_RING_COMBO_HITS;
    // 存储暮晶戒指使用的常量：连击
    public static final ModConfigSpec.DoubleValue TWILIGHT_CRYSTAL_RING_COMBO_WINDOW_SECONDS;
    // 存储暮晶戒指使用的常量：奖励
    public static final ModConfigSpec.DoubleValue TWILIGHT_CRYSTAL_RING_BONUS_DAMAGE;
    // 存储缄声护符使用的布尔值
    public static final ModConfigSpec.BooleanValue HUSHED_DEPTHS_AMULET_ENABLED;
    // 存储万世征途使用的布尔值：启用
    public static final ModConfigSpec.BooleanValue ETERNAL_CONQUEST_ENABLED;
    // 存储万世征途使用的整数：淬炼等级
    public static final ModConfigSpec.IntValue ETERNAL_CONQUEST_KILLS_PER_LEVEL;
    // 存储万世征途使用的常量：等级
    public static final ModConfigSpec.DoubleValue ETERNAL_CONQUEST_ATTACK_DAMAGE_PER_LEVEL;
    // 存储万世征途使用的常量：等级
    public static final ModConfigSpec.DoubleValue ETERNAL_CONQUEST_REFLECTION_PER_LEVEL;
    // 存储万世征途使用的常量：反弹率上限
    public static final ModConfigSpec.DoubleValue ETERNAL_CONQUEST_REFLECTION_MAX;
    // 存储万世征途使用的常量：等级
    public static final ModConfigSpec.DoubleValue ETERNAL_CONQUEST_LIFESTEAL_PER_LEVEL;
    // 存储万世征途使用的常量：吸血率上限
    public static final ModConfigSpec.DoubleValue ETERNAL_CONQUEST_LIFESTEAL_MAX;
    // 存储破灭护符使用的布尔值：启用
    public static final ModConfigSpec.BooleanValue RUIN_TALISMAN_ENABLED;
    // 存储破灭护符使用的常量：累计伤害阈值
    public static final ModConfigSpec.DoubleValue RUIN_DAMAGE_THRESHOLD_RATIO;
    // 存储破灭护符使用的常量：内置冷却
    public static final ModConfigSpec.DoubleValue RUIN_COUNTER_COOLDOWN_SECONDS;
    // 存储破灭护符使用的整数：触发所需攻击次数
    public static final ModConfigSpec.IntValue RUIN_ATTACKS_PER_TRIGGER;
    // 存储破灭护符使用的整数：追加伤害计数消耗
    public static final ModConfigSpec.IntValue RUIN_ATTACK_COUNTER_COST;
    // 存储破灭护符使用的常量：比例
    public static final ModConfigSpec.DoubleValue RUIN_ATTACK_DAMAGE_RATIO;
    // 存储破灭护符使用的整数：复活所需计数
    public static final ModConfigSpec.IntValue RUIN_REVIVE_COUNTER_COST;
    // 存储破灭护符使用的常量：比例
    public static final ModConfigSpec.DoubleValue RUIN_REVIVE_BURST_DAMAGE_RATIO;
    // 存储破灭护符使用的常量：复活冲击半径
    public static final ModConfigSpec.DoubleValue RUIN_REVIVE_BURST_RADIUS;
    // 存储永寂复合弓使用的布尔值：启用逻辑
    public static final ModConfigSpec.BooleanValue ETERNAL_SILENCE_COMPOUND_BOW_ENABLED;
    // 存储永寂复合弓使用的常量：连射持续时间
    public static final ModConfigSpec.DoubleValue ETERNAL_SILENCE_COMPOUND_BOW_RAPID_DURATION_SECONDS;
    /**
     * Rapid-fire shot interval in ticks for the compound bow, between 1 and 1200 with default 2.
     * At 20 ticks per second, 2 ticks is one shot every 0.1 s. That gives about 50 shots over the
     * default 5 s rapid-fire window.
     */
    public static final ModConfigSpec.IntValue ETERNAL_SILENCE_COMPOUND_BOW_RAPID_INTERVAL_TICKS;
    // 存储永寂复合弓使用的常量：连射冷却概率
    public static final ModConfigSpec.DoubleValue ETERNAL_SILENCE_COMPOUND_BOW_COOLDOWN_CHANCE;
    /**
     * Length in seconds of the cooldown that may follow rapid fire, stored as a double from 0 to
     * 3600 with default 5.0. It applies only when the cooldown chance roll succeeds.
     */
    public static final ModConfigSpec.DoubleValue ETERNAL_SILENCE_COMPOUND_BOW_COOLDOWN_SECONDS;
    // 存储永寂复合弓使用的整数：弹种数量
    public static final ModConfigSpec.IntValue ETERNAL_SILENCE_COMPOUND_BOW_PROJECTILES;
    // 存储永寂复合弓使用的常量：弹道偏移
    public static final ModConfigSpec.DoubleValue ETERNAL_SILENCE_COMPOUND_BOW_SPREAD;
    // 存储永寂复合弓使用的常量：龙息伤害
    public static final ModConfigSpec.DoubleValue ETERNAL_SILENCE_COMPOUND_BOW_DRAGON_BREATH_DAMAGE;
    // 存储永寂复合弓使用的常量：反转追加真伤比例
    public static final ModConfigSpec.DoubleValue ETERNAL_SILENCE_COMPOUND_BOW_REVERSED_DAMAGE_RATIO;
    // 存储穿甲箭使用的布尔值：启用
    public static final ModConfigSpec.BooleanValue ARMOR_PIERCING_ARROW_ENABLED;
    // 存储穿甲箭使用的布尔值：击碎王胄护盾
    public static final ModConfigSpec.BooleanValue ARMOR_PIERCING_ARROW_BREAKS_DYNASTY_SHIELD;
    // 存储两地敕印使用的布尔值：启用
    public static final ModConfigSpec.BooleanValue EDICT_OF_TWO_LANDS_ENABLED;
    // 存储两地敕印使用的整数：X 技能消耗的王罪值。
    public static final ModConfigSpec.IntValue EDICT_OF_TWO_LANDS_CAST_GUILT_COST;
    // 存储两地敕印使用的整数：Y 技能消耗的王罪值。
    public static final ModConfigSpec.IntValue EDICT_OF_TWO_LANDS_DOMAIN_GUILT_COST;
    // 存储两地敕印使用的常量：X 技能冷却
    public static final ModConfigSpec.DoubleValue EDICT_OF_TWO_LANDS_CAST_COOLDOWN_SECONDS;
    /**
     * Cooldown of the Y skill in seconds, a double between 0 and 86400 with default 360.0. That is
     * six minutes, four times the X skill's default of 90.
     */
    public static final ModConfigSpec.DoubleValue EDICT_OF_TWO_LANDS_DOMAIN_COOLDOWN_SECONDS;
    // 存储两地敕印使用的常量：长按凝聚时间
    public static final ModConfigSpec.DoubleValue EDICT_OF_TWO_LANDS_CHARGE_SECONDS;
    // 存储两地敕印使用的常量：X 技能搜索半径
    public static final ModConfigSpec.DoubleValue EDICT_OF_TWO_LANDS_CAST_RANGE;
    /**
     * Radius of the Y skill matrix in blocks, between 1 and 256 with default 15.0. That is a
     * little wider than the X skill's 12.0 search radius.
     */
    public static final ModConfigSpec.DoubleValue EDICT_OF_TWO_LANDS_DOMAIN_RANGE;
    // 存储两地敕印使用的常量：X 技能将目标掀起的时间
    public static final ModConfigSpec.DoubleValue EDICT_OF_TWO_LANDS_LIFT_SECONDS;
    // 存储两地敕印使用的常量：X 技能将目标悬空封印的时间
    public static final ModConfigSpec.DoubleValue EDICT_OF_TWO_LANDS_SEAL_SECONDS;
    // 存储两地敕印使用的常量：悬空期间的伤害间隔
    public static final ModConfigSpec.DoubleValue EDICT_OF_TWO_LANDS_AIR_DAMAGE_INTERVAL_SECONDS;
    /**
     * Magic damage dealt by each hit while an X-skill target hangs in the air, between 0 and
     * 1000000 with default 20.0. With the default 10 s seal and 2 s interval, the seal spans 5
     * such intervals.
     */
    public static final ModConfigSpec.DoubleValue EDICT_OF_TWO_LANDS_AIR_DAMAGE;
    // 存储两地敕印使用的常量：伤害
    public static final ModConfigSpec.DoubleValue EDICT_OF_TWO_LANDS_CHAIN_DAMAGE;
    // 存储两地敕印使用的常量：拉扯强度
    public static final ModConfigSpec.DoubleValue EDICT_OF_TWO_LANDS_CHAIN_PULL_STRENGTH;
    // 存储两地敕印使用的常量：Y 技能矩阵持续时间
    public static final ModConfigSpec.DoubleValue EDICT_OF_TWO_LANDS_DOMAIN_DURATION_SECONDS;
    // 存储两地敕印使用的常量：Y 技能矩阵收束强度
    public static final ModConfigSpec.DoubleValue EDICT_OF_TWO_LANDS_DOMAIN_PULL_STRENGTH;
    // 存储乌拉埃乌斯项链使用的字符串：附着效果 ID
    public static final ModConfigSpec.ConfigValue<String> NECKLACE_EFFECT_ID;
    // 存储乌拉埃乌斯项链使用的整数：每层持续时间
    public static final ModConfigSpec.IntValue NECKLACE_STACK_TIMEOUT;
    // 存储乌拉埃乌斯项链使用的整数：爆发层数
    public static final ModConfigSpec.IntValue NECKLACE_MAX_STACKS;
    // 存储乌拉埃乌斯项链使用的常量：爆发伤害倍率
    public static final ModConfigSpec.DoubleValue NECKLACE_BURST_DAMAGE_MULTIPLIER;
    // 存储乌拉埃乌斯项链使用的常量：雨天额外倍率
    public static final ModConfigSpec.DoubleValue NECKLACE_RAIN_BONUS_MULTIPLIER;
    // 存储乌拉埃乌斯项链使用的整数：雨天奖励持续时间
    public static final ModConfigSpec.IntValue NECKLACE_RAIN_REWARD_DURATION;
    // 存储乌拉埃乌斯项链使用的整数：雨天伤害吸收等级
    public static final ModConfigSpec.IntValue NECKLACE_RAIN_ABSORPTION_AMPLIFIER;
    // 存储乌拉埃乌斯项链使用的整数：雨天抗性提升等级
    public static final ModConfigSpec.IntValue NECKLACE_RAIN_RESISTANCE_AMPLIFIER;

    static {
        // Opens the outermost "饰品配置" section. It is popped only after "万世征途", so every accessory
        // and curse key below lives under it.
        BUILDER.push("饰品配置");
        // Nests "卡迭石咒印" inside "饰品配置". The nine curse sections are pushed and popped inside it,
        // and a second pop after "诅咒九" closes it.
        BUILDER.push("卡迭石咒印");
        // Opens "诅咒一". It must be popped before "诅咒二" is pushed, or the curse-two keys would nest
        // inside curse one.
        BUILDER.push("诅咒一");
        // At 20 ticks per second, the default 6000 is 300 s. The bounds 20 and 72000 are 1 s and 1
        // h.
        RANDOM_CURSE_INTERVAL = BUILDER.comment("[诅咒一] 随机负面效果触发间隔，单位为 tick。6000 tick = 5 分钟。").defineInRange("randomCurseInterval", 6000, 20, 72000);
        // The default of 160 ticks is 8 s per debuff, with the same 1 s to 1 h bounds as the
        // interval.
        RANDOM_CURSE_DURATION = BUILDER.comment("[诅咒一] 每次随机负面效果的持续时间，单位为 tick。").defineInRange("randomCurseDuration", 160, 20, 72000);
        RANDOM_CURSE_AMPLIFIER_MIN = BUILDER.comment("[诅咒一] 随机负面效果的最小等级。0 表示 I 级。").defineInRange("randomCurseAmplifierMin", 0, 0, 10);
        RANDOM_CURSE_AMPLIFIER_MAX = BUILDER.comment("[诅咒一] 随机负面效果的最大等级。0 表示 I 级。").defineInRange("randomCurseAmplifierMax", 1, 0, 10);
        // Uses the allow-empty list form, so an empty whitelist is accepted. In that case
        // getRandomNegativeEffect returns null instead of an effect. Each element must pass
        // validateEffectName, which needs the id to be registered when the config loads.
        CURSE_1_EFFECT_WHITELIST = BUILDER.comment("[诅咒一] 可被随机抽取的负面效果 ID 白名单，支持其他模组效果。").defineListAllowEmpty("curse1EffectWhitelist", List.of(
                "minecraft:weakness",
                "minecraft:slowness",
                "minecraft:hunger",
                "minecraft:blindness",
                "minecraft:poison",
                "minecraft:wither",
                "minecraft:unluck",
                "minecraft:levitation"), Config::validateEffectName);

        // Internal cooldown in ticks between reactive buffs, from 1 to 72000. The default of 200
        // ticks is 10 s.
        CURSE_1_REVERSED_TRIGGER_COOLDOWN = BUILDER.comment("[诅咒一-反转] 反应式增益的内部冷却时间，单位为 tick。"
        ).defineInRange("curse1ReversedTriggerCooldown", 200, 1, 72000);
        // The default of 100 ticks gives each buff 5 s. The lower bound of 20 keeps every buff at
        // least 1 s long.
        CURSE_1_REVERSED_EFFECT_DURATION = BUILDER.comment("[诅咒一-反转] 每个增益效果的持续时间，单位为 tick。"
        ).defineInRange("curse1ReversedEffectDuration", 100, 20, 72000);
        // How many buffs one trigger grants, from 1 to 16 with default 2. The size of the
        // whitelist is not compared against this count here.
        CURSE_1_REVERSED_EFFECT_COUNT = BUILDER.comment("[诅咒一-反转] 每次触发时给予的增益效果数量。"
        ).defineInRange("curse1ReversedEffectCount", 2, 1, 16);
        // Zero-based minimum amplifier for reversed buffs; the default 0 is level I.
        CURSE_1_REVERSED_AMPLIFIER_MIN = BUILDER.comment("[诅咒一-反转] 给予增益效果的最小等级。0 表示 I 级。"
        ).defineInRange("curse1ReversedAmplifierMin", 0, 0, 10);
        // Zero-based maximum amplifier for reversed buffs; the default 1 is level II. Nothing in
        // this class checks it against the minimum.
        CURSE_1_REVERSED_AMPLIFIER_MAX = BUILDER.comment("[诅咒一-反转] 给予增益效果的最大等级。0 表示 I 级。"
        ).defineInRange("curse1ReversedAmplifierMax", 1, 0, 10);
        // Elements go through the same registry check as the curse-one debuff list. An empty list
        // is allowed, and getRandomCurseOneReversedEffect then returns null.
        CURSE_1_REVERSED_EFFECT_WHITELIST = BUILDER.comment("[诅咒一-反转] 反应式增益候选白名单；非增益效果会在运行时被忽略。"
        ).defineListAllowEmpty("curse1ReversedEffectWhitelist", List.of(
                "minecraft:regeneration",
                "minecraft:resistance",
                "minecraft:speed",
                "minecraft:fire_resistance",
                "minecraft:strength"), Config::validateEffectName);

        // Each element is validated by validateItemAmountEntry. For example
        // "minecraft:milk_bucket=2" passes with a count of 2, and an entry without "=" also
        // passes. That check only parses the id and does not look it up in the item registry.
        CURSE_1_REVERSAL_CAULDRON_ITEMS = BUILDER.comment("[诅咒一-反转] 双神试杯需要投入水炼药锅附近的供物，格式为 物品ID=数量。支持其他模组物品；空列表会禁用该反转仪式。"
        ).defineListAllowEmpty("curse1ReversalCauldronItems", List.of(
                "minecraft:enchanted_golden_apple=1",
                "minecraft:milk_bucket=2",
                "ramesses_curse:ember_of_duat=1",
                "minecraft:honey_bottle=1"), Config::validateItemAmountEntry);

        // Closes "诅咒一"; "卡迭石咒印" stays open for the next curse.
        BUILDER.pop();

        // Opens "诅咒二" as a sibling of "诅咒一" under "卡迭石咒印".
        BUILDER.push("诅咒二");

        // 佩戴诅咒饰品期间会持续扣除玩家幸运值；反转后反而返还这部分损失属性
        CURSE_2_LUCK_PENALTY = BUILDER.comment("[诅咒二] 每累计佩戴 5 分钟减少的幸运值。")
                .defineInRange("curse2LuckPenalty", 2.0D, 0.0D, 1024.0D);
        // Plain boolean with default true; define without a range accepts any boolean.
        CURSE_2_VILLAGER_ZOMBIFICATION_ENABLED = BUILDER.comment("[诅咒二] 是否让诅咒生效期间玩家遇到的村民必定转化为僵尸村民。")
                .define("curse2VillagerZombificationEnabled", true);
        // Search radius in blocks, from 1 to 128 with default 24.
        CURSE_2_VILLAGER_ZOMBIFICATION_RADIUS = BUILDER.comment("[诅咒二] 检测并转化村民的半径，单位为格。")
                .defineInRange("curse2VillagerZombificationRadius", 24, 1, 128);

        // The Java field is named CURSE_2_REVERSED_LUCK_BONUS, but the stored TOML key is
        // "curse2ReversedLuckPerFiveMinutes". Renaming either one independently would break the
        // link between field and file key.
        CURSE_2_REVERSED_LUCK_BONUS = BUILDER.comment("[诅咒二-反转] 返还既有幸运损失后，每继续佩戴 5 分钟增加的幸运值。"
        ).defineInRange("curse2ReversedLuckPerFiveMinutes", 2.0D, 0.0D, 1024.0D);
        // 诅咒二-反转触发检测间隔
        CURSE_2_REVERSED_SPAWN_INTERVAL = BUILDER.comment("[诅咒二-反转] 王权奴仆召唤检测间隔，单位为 tick。12000 tick = 10 分钟。"
        ).defineInRange("curse2ReversedSpawnInterval", 12000, 20, 720000);
        // A probability from 0.0 to 1.0. With the default 0.15 and the default 12000-tick
        // interval, a spawn is rolled about every 10 minutes and succeeds about 15% of the time.
        CURSE_2_REVERSED_SPAWN_CHANCE = BUILDER.comment("[诅咒二-反转] 每次达到检测间隔后，召唤王权奴仆的概率。"
        ).defineInRange("curse2ReversedSpawnChance", 0.15D, 0.0D, 1.0D);
        // Horizontal spawn radius in blocks, from 2 to 64 with default 8.
        CURSE_2_REVERSED_SPAWN_RADIUS = BUILDER.comment("[诅咒二-反转] 王权奴仆围绕玩家生成的水平半径，单位为格。"
        ).defineInRange("curse2ReversedSpawnRadius", 8, 2, 64);
        // The default of 400 ticks is 20 s. The upper bound 72000 is one hour.
        CURSE_2_REVERSED_MINION_DURATION = BUILDER.comment("[诅咒二-反转] 王权奴仆持续时间，单位为 tick。400 tick = 20 秒。"
        ).defineInRange("curse2ReversedMinionDuration", 400, 20, 72000);
        // Each element must name a registered entity type. getRandomCurseTwoMinionEntityType
        // resolves these strings again on every call, and returns null when the list is empty.
        CURSE_2_REVERSED_ENTITY_WHITELIST = BUILDER.comment("[诅咒二-反转] 王权奴仆实体 ID 白名单，支持其他模组生物。"
        ).defineListAllowEmpty("curse2ReversedEntityWhitelist", List.of(
                "minecraft:wither_skeleton",
                "minecraft:husk",
                "minecraft:stray",
                "minecraft:vindicator"), Config::validateEntityTypeName);

        // Closes "诅咒二".
        BUILDER.pop();
        // Opens "诅咒三" under "卡迭石咒印".
        BUILDER.push("诅咒三");

        // 击败生物获得的经验会被乘算
        CURSE_3_XP_MULTIPLIER = BUILDER.comment("[诅咒三] 击杀任意生物后的经验倍率。0.5 表示只获得原本 50% 的经验。")
                .defineInRange("curse3XpMultiplier", 0.5D, 0.0D, 10.0D);
        // A multiplier from 0.0 to 10.0. At the default 2.0, a displayed requirement of 3 levels
        // would show as 6.
        CURSE_3_ENCHANT_COST_MULTIPLIER = BUILDER.comment("[诅咒三] 附魔台等级消耗倍率。2.0 表示显示需求翻倍。")
                .defineInRange("curse3EnchantCostMultiplier", 2.0D, 0.0D, 10.0D);
        // Same 0 to 10 range as the enchanting multiplier. At 2.0, an anvil cost of 5 levels
        // becomes 10.
        CURSE_3_ANVIL_COST_MULTIPLIER = BUILDER.comment("[诅咒三] 铁砧等级消耗倍率。2.0 表示铁砧经验消耗翻倍。")
                .defineInRange("curse3AnvilCostMultiplier", 2.0D, 0.0D, 10.0D);

        // Closes "诅咒三".
        BUILDER.pop();
        // Opens "诅咒四", which holds a single surcharge entry.
        BUILDER.push("诅咒四");

        // 村民与流浪商人的交易报价会按该比例上浮
        CURSE_4_TRADE_SURCHARGE = BUILDER.comment("[诅咒四] 村民与流浪商人交易价格上浮倍率。0.25 表示价格上涨 25%。")
                .defineInRange("curse4TradeSurcharge", 0.25D, 0.0D, 10.0D);

        // Closes "诅咒四".
        BUILDER.pop();
        // Opens "诅咒五".
        BUILDER.push("诅咒五");
        // 诅咒五使用的王罪上限
        CURSE_5_MAX_GUILT = BUILDER.comment("[诅咒五] 王罪最大值。达到后会触发处决、雷暴、雷击与背包封印。")
                .defineInRange("curse5MaxGuilt", 399, 1, 100000);
        // 诅咒五反转使用的慈悲上限
        CURSE_5_MERCY_MAX = BUILDER.comment("[诅咒五-反转] 接受反转后，慈悲值达到该数值即可储存一次逆转死亡。范围：299-99999。")
                .defineInRange("curse5MercyMax", 1299, 299, 99999);
        // 净化卷轴的王罪减少量
        CURSE_5_PURIFICATION_AMOUNT = BUILDER.comment("[诅咒五] 每张净化卷轴可消除的王罪值。")
                .defineInRange("curse5PurificationAmount", 50, 1, 100000);
        // 王罪满值时的雷击次数
        CURSE_5_LIGHTNING_STRIKES = BUILDER.comment("[诅咒五] 王罪满值时降下的闪电次数。")
                .defineInRange("curse5LightningStrikes", 10, 1, 200);
        // Inventory lock length in ticks, from 20 to 72000. The default of 1200 ticks is 60 s.
        CURSE_5_LOCK_DURATION = BUILDER.comment("[诅咒五] 王罪满值后背包被封印的持续时间，单位为 tick。1200 tick = 1 分钟。")
                .defineInRange("curse5LockDuration", 1200, 20, 72000);

        // 诅咒五使用的额外实体白名单；白名单优先于原版中立生物分类判定
        CURSE_5_INNOCENT_ENTITY_WHITELIST = BUILDER.comment("[诅咒五] 杀死后会增加王罪值的额外实体 ID 白名单，支持其他模组生物。白名单优先于原版中立生物分类判定。"
        ).defineListAllowEmpty("curse5InnocentEntityWhitelist", List.of(), Config::validateEntityTypeName);

        // Closes "诅咒五".
        BUILDER.pop();
        // Opens "诅咒六".
        BUILDER.push("诅咒六");

        // 首次主手封印前的延迟与持续时间
        MAIN_HAND_LOCK_DELAY = BUILDER.comment("[诅咒六] 首次主手封印触发前的延迟时间，单位为 tick。36000 tick = 30 分钟。")
                .defineInRange("mainHandLockDelay", 36000, 20, 720000);
        // The default of 1200 ticks is a one-minute lock. Its upper bound of 72000 is lower than
        // the delay's bound of 720000.
        MAIN_HAND_LOCK_DURATION = BUILDER.comment("[诅咒六] 首次主手封印的持续时间，单位为 tick。1200 tick = 1 分钟。")
                .defineInRange("mainHandLockDuration", 1200, 20, 72000);

        // 首次主手封印后随机封印背包物品的触发间隔
        INVENTORY_LOCK_INTERVAL = BUILDER.comment("[诅咒六] 首次主手封印后，随机封印背包物品的触发间隔，单位为 tick。6000 tick = 5 分钟。")
                .defineInRange("inventoryLockInterval", 6000, 20, 720000);
        // 诅咒六随机背包封印使用的锁定持续时间
        INVENTORY_LOCK_DURATION = BUILDER.comment("[诅咒六] 随机封印背包物品的持续时间，单位为 tick。")
                .defineInRange("inventoryLockDuration", 1200, 20, 72000);

        // 诅咒六反转时抛入末地虚空的物品组合，支持其他模组物品
        CURSE_6_VOID_OFFERINGS = BUILDER.comment("[诅咒六-反转] 丢入末地虚空完成交换所需的两个物品 ID。默认需要龙蛋和下界之星，支持其他模组物品。")
                .defineList("curse6VoidOfferings", List.of(
                        "minecraft:dragon_egg",
                        "minecraft:nether_star"), Config::validateItemName);

        // Closes "诅咒六" after its offering list, which uses defineList rather than the allow-empty
        // form used by the other whitelists.
        BUILDER.pop();
        // Opens "诅咒七", the largest curse section, holding both the curse keys and the reversed
        // judgment and order keys.
        BUILDER.push("诅咒七");

        // 诅咒七使用的整数：战利品
        CURSE_7_LOOT_TRIGGER_MAX_ATTACKS = BUILDER.comment("[诅咒七] 每轮最多经过多少次有效击杀攻击，必定随机触发一次无战利品。")
                .defineInRange("curse7LootTriggerMaxAttacks", 7, 1, 100);
        // 诅咒七使用的布尔值：附魔抹除
        CURSE_7_ENCHANTMENT_ERASURE_ENABLED = BUILDER.comment("[诅咒七] 是否启用背包内附魔装备或武器的附魔清除判定。")
                .define("curse7EnchantmentErasureEnabled", true);
        // 诅咒七使用的常量：附魔抹除
        CURSE_7_ENCHANTMENT_ERASURE_CHANCE = BUILDER.comment("[诅咒七] 装备或武器进入玩家背包、或其附魔状态发生变化后，失去全部附魔的单次判定概率。0.35 表示 35%。")
                .defineInRange("curse7EnchantmentErasureChance", 0.35D, 0.0D, 1.0D);
        // 诅咒七使用的常量：反转攻击伤害
        CURSE_7_REVERSED_ATTACK_DAMAGE_BONUS = BUILDER.comment("[诅咒七-反转] 常驻攻击伤害加成。0.40 表示增加 40%。")
                .defineInRange("curse7ReversedAttackDamageBonus", 0.40D, 0.0D, 10.0D);
        // 诅咒七使用的常量：反转攻击速度
        CURSE_7_REVERSED_ATTACK_SPEED_BONUS = BUILDER.comment("[诅咒七-反转] 常驻攻击速度加成。0.25 表示增加 25%。")
                .defineInRange("curse7ReversedAttackSpeedBonus", 0.25D, 0.0D, 10.0D);
        // 诅咒七使用的常量：反转移动速度
        CURSE_7_REVERSED_MOVEMENT_SPEED_BONUS = BUILDER.comment("[诅咒七-反转] 常驻移动速度加成。0.20 表示增加 20%。")
                .defineInRange("curse7ReversedMovementSpeedBonus", 0.20D, 0.0D, 10.0D);
        // 诅咒七使用的常量：反转最大生命
        CURSE_7_REVERSED_MAX_HEALTH_BONUS = BUILDER.comment("[诅咒七-反转] 常驻最大生命值加成，单位为生命值点数。")
                .defineInRange("curse7ReversedMaxHealthBonus", 8.0D, 0.0D, 1024.0D);
        // 诅咒七使用的常量：反转盔甲韧性
        CURSE_7_REVERSED_ARMOR_TOUGHNESS_BONUS = BUILDER.comment("[诅咒七-反转] 常驻盔甲韧性加成。")
                .defineInRange("curse7ReversedArmorToughnessBonus", 4.0D, 0.0D, 1024.0D);
        // 诅咒七使用的常量：反转末地减伤
        CURSE_7_REVERSED_END_DAMAGE_REDUCTION = BUILDER.comment("[诅咒七-反转] 在末地受到的伤害减免。0.50 表示减免 50%。")
                .defineInRange("curse7ReversedEndDamageReduction", 0.50D, 0.0D, 1.0D);
        // 诅咒七使用的常量：反转末地经验倍率
        CURSE_7_REVERSED_END_XP_MULTIPLIER = BUILDER.comment("[诅咒七-反转] 在末地击杀生物获得的经验倍率。2.0 表示获得双倍经验。")
                .defineInRange("curse7ReversedEndXpMultiplier", 2.0D, 0.0D, 10.0D);
        // 诅咒七使用的布尔值：审判启用
        CURSE_7_REVERSED_JUDGMENT_ENABLED = BUILDER.comment("[诅咒七-反转] 是否启用每轮攻击触发一次的审判机制。")
                .define("curse7ReversedJudgmentEnabled", true);
        // 诅咒七使用的整数：审判攻击层数
        CURSE_7_REVERSED_JUDGMENT_MAX_ATTACKS = BUILDER.comment("[诅咒七-反转] 审判每轮最多等待的有效攻击次数，达到后必定触发。")
                .defineInRange("curse7ReversedJudgmentMaxAttacks", 7, 1, 100);
        // 诅咒七使用的常量：审判额外伤害
        CURSE_7_REVERSED_JUDGMENT_EXTRA_DAMAGE_RATIO = BUILDER.comment("[诅咒七-反转] 审判追加的基础伤害比例。1.0 表示追加 100% 基础伤害。")
                .defineInRange("curse7ReversedJudgmentExtraDamageRatio", 1.0D, 0.0D, 20.0D);
        // 诅咒七使用的常量：审判最大生命值伤害比例
        CURSE_7_REVERSED_JUDGMENT_MAX_HEALTH_RATIO = BUILDER.comment("[诅咒七-反转] 审判追加的目标最大生命值真实伤害比例。")
                .defineInRange("curse7ReversedJudgmentMaxHealthRatio", 0.12D, 0.0D, 1.0D);
        // 诅咒七使用的常量：审判斩杀阈值
        CURSE_7_REVERSED_JUDGMENT_EXECUTE_THRESHOLD = BUILDER.comment("[诅咒七-反转] 普通目标低于该生命比例时可被审判处决。")
                .defineInRange("curse7ReversedJudgmentExecuteThreshold", 0.35D, 0.0D, 1.0D);
        // 诅咒七使用的常量：审判Boss伤害
        CURSE_7_REVERSED_JUDGMENT_BOSS_DAMAGE_RATIO = BUILDER.comment("[诅咒七-反转] Boss 目标无法被直接处决时追加的最大生命值伤害比例。")
                .defineInRange("curse7ReversedJudgmentBossDamageRatio", 0.10D, 0.0D, 1.0D);
        // 诅咒七使用的常量：连锁审判范围
        CURSE_7_REVERSED_JUDGMENT_CHAIN_RADIUS = BUILDER.comment("[诅咒七-反转] 审判连锁搜索半径，单位为格。")
                .defineInRange("curse7ReversedJudgmentChainRadius", 7.0D, 0.0D, 64.0D);
        // 诅咒七使用的整数：连锁审判数量
        CURSE_7_REVERSED_JUDGMENT_CHAIN_COUNT = BUILDER.comment("[诅咒七-反转] 每次审判最多额外影响的连锁目标数量。")
                .defineInRange("curse7ReversedJudgmentChainCount", 7, 0, 64);
        // 诅咒七使用的常量：连锁审判伤害
        CURSE_7_REVERSED_JUDGMENT_CHAIN_DAMAGE_RATIO = BUILDER.comment("[诅咒七-反转] 连锁审判相对于主目标审判伤害的比例。")
                .defineInRange("curse7ReversedJudgmentChainDamageRatio", 0.35D, 0.0D, 1.0D);
        // 诅咒七使用的整数：审判标记持续
        CURSE_7_REVERSED_JUDGMENT_MARK_DURATION = BUILDER.comment("[诅咒七-反转] 审判标记持续时间，单位为 tick。")
                .defineInRange("curse7ReversedJudgmentMarkDuration", 140, 1, 72000);
        // 诅咒七使用的布尔值：审判标记特效
        CURSE_7_REVERSED_MARK_VFX_ENABLED = BUILDER.comment("[诅咒七-反转] 是否在被标记敌人头顶显示程序生成的红色箭头特效。")
                .define("curse7ReversedMarkVfxEnabled", true);
        // 诅咒七使用的布尔值：随机王令启用
        CURSE_7_REVERSED_ORDER_ENABLED = BUILDER.comment("[诅咒七-反转] 是否启用审判击杀累计后的随机王令。")
                .define("curse7ReversedOrderEnabled", true);
        // 诅咒七使用的整数：随机王令击杀阈值
        CURSE_7_REVERSED_ORDER_KILL_THRESHOLD = BUILDER.comment("[诅咒七-反转] 累计多少个被标记目标死亡后触发一次随机王令。")
                .defineInRange("curse7ReversedOrderKillThreshold", 7, 1, 1000);
        // 诅咒七使用的整数：随机王令持续
        CURSE_7_REVERSED_ORDER_DURATION = BUILDER.comment("[诅咒七-反转] 随机王令持续时间，单位为 tick。")
                .defineInRange("curse7ReversedOrderDuration", 140, 1, 72000);
        // 诅咒七使用的常量：王令影响范围
        CURSE_7_REVERSED_ORDER_RANGE = BUILDER.comment("[诅咒七-反转] 王令影响范围，单位为格。")
                .defineInRange("curse7ReversedOrderRange", 7.0D, 0.0D, 64.0D);
        // 诅咒七使用的常量：惩戒王令伤害
        CURSE_7_REVERSED_ORDER_PUNISHMENT_RATIO = BUILDER.comment("[诅咒七-反转] 惩戒王令对普通目标造成的最大生命值伤害比例。")
                .defineInRange("curse7ReversedOrderPunishmentRatio", 0.35D, 0.0D, 1.0D);
        // 诅咒七使用的常量：惩戒王令Boss伤害
        CURSE_7_REVERSED_ORDER_BOSS_DAMAGE_RATIO = BUILDER.comment("[诅咒七-反转] 惩戒王令对 Boss 目标造成的最大生命值伤害比例。")
                .defineInRange("curse7ReversedOrderBossDamageRatio", 0.12D, 0.0D, 1.0D);
        // 诅咒七使用的整数：雷霆王令闪电数量
        CURSE_7_REVERSED_ORDER_LIGHTNING_COUNT = BUILDER.comment("[诅咒七-反转] 雷霆王令在持续期间最多召唤的闪电次数。")
                .defineInRange("curse7ReversedOrderLightningCount", 7, 0, 100);
        // 诅咒七使用的整数：赏赐王令击杀次数
        CURSE_7_REVERSED_ORDER_BOUNTY_KILLS = BUILDER.comment("[诅咒七-反转] 赏赐王令期间可获得额外战利品判定的击杀次数。")
                .defineInRange("curse7ReversedOrderBountyKills", 7, 0, 1000);
        // 诅咒七使用的常量：护佑王令吸收
        CURSE_7_REVERSED_ORDER_ABSORPTION = BUILDER.comment("[诅咒七-反转] 护佑王令给予的吸收生命值点数。")
                .defineInRange("curse7ReversedOrderAbsorption", 7.0D, 0.0D, 1024.0D);
        // Closes "诅咒七".
        BUILDER.pop();
        // Opens "诅咒八".
        BUILDER.push("诅咒八");

        // 下界反伤和反转助攻的触发概率
        HELL_REBOUND_CHANCE = BUILDER.comment("[诅咒八] 诅咒八在下界生效后，攻击怪物时触发反伤或反转助攻的概率。")
                .defineInRange("hellReboundChance", 0.25D, 0.0D, 1.0D);
        // 反伤或反转助攻触发后的冷却
        HELL_REBOUND_COOLDOWN = BUILDER.comment("[诅咒八] 反伤或反转助攻成功触发后的冷却时间，单位为 tick。默认 60 tick = 3 秒。")
                .defineInRange("hellReboundCooldown", 60, 0, 72000);
        // Multiplier for rebound damage, from 0.0 to 10.0. Following the formula in the
        // flat-damage entry's text, 20 damage at the default 1.25 rebounds 25.
        HELL_REBOUND_DAMAGE_MULTIPLIER = BUILDER.comment("[诅咒八] 未反转时玩家承受反伤的倍率。1.25 表示造成伤害的 125%。")
                .defineInRange("hellReboundDamageMultiplier", 1.25D, 0.0D, 10.0D);
        // With the defaults (multiplier 1.25, flat 0), 20 damage gives 20 × 1.25 + 0 = 25. Setting
        // the flat value to 4 would give 29.
        HELL_REBOUND_FLAT_DAMAGE = BUILDER.comment("[诅咒八] 未反转时额外追加的固定反伤。最终反伤 = 原伤害 * 倍率 + 固定值。")
                .defineInRange("hellReboundFlatDamage", 0.0D, 0.0D, 100.0D);
        // Upper limit for one rebound. With the defaults, 48 damage × 1.25 = 60 exceeds the cap of
        // 50.
        HELL_REBOUND_DAMAGE_CAP = BUILDER.comment("[诅咒八] 未反转时单次反伤的最高伤害。默认最高反弹 50 点伤害。")
                .defineInRange("hellReboundDamageCap", 50.0D, 0.0D, 1000000.0D);
        // Cap for the reversed assist damage, from 0 to 1000000 with default 200. It is separate
        // from the rebound cap of 50.
        HELL_REVERSED_ASSIST_DAMAGE_CAP = BUILDER.comment("[诅咒八-反转] 单次助推能够额外追加的最高伤害。默认最高追加 200 点伤害。")
                .defineInRange("hellReversedAssistDamageCap", 200.0D, 0.0D, 1000000.0D);
        // 用于完成诅咒八反转的 Boss 白名单
        CURSE_8_BOSS_WHITELIST = BUILDER.comment("[诅咒八] 用于完成诅咒八反转的 Boss 实体 ID 白名单，支持其他模组生物。").defineListAllowEmpty("curse8BossWhitelist", List.of(
                "minecraft:ender_dragon"), Config::validateEntityTypeName);
        // Closes "诅咒八".
        BUILDER.pop();

        // Opens "诅咒九".
        BUILDER.push("诅咒九");

        // 诅咒九的饥饿债上限
        CURSE_9_MAX_SATIETY = BUILDER.comment("[诅咒九] 饥饿债与内部最大饱食值。反转前未取回饱食水晶时会从这里开始递减。")
                .defineInRange("curse9MaxSatiety", 40, 1, 200);
        // A single string rather than a list, so there is exactly one kill target.
        // validateEntityTypeName requires a registered id. isCurseNineReversedTarget compares
        // entity types against this value.
        CURSE_9_REVERSED_KILL_TARGET = BUILDER.comment("[诅咒九-反转] 击杀这里配置的生物后，才会开始累计不同食物种类。支持其他模组实体 ID。")
                .define("curse9ReversedKillTarget", "minecraft:husk", Config::validateEntityTypeName);
        // Count of distinct foods needed, from 1 to 1000 with default 16.
        CURSE_9_REVERSED_FOOD_TYPES = BUILDER.comment("[诅咒九-反转] 击杀指定生物后，需要累计食用多少种不同的可恢复饱食度食物才会完成反转。")
                .defineInRange("curse9ReversedFoodTypes", 16, 1, 1000);

        // Closes "诅咒九".
        BUILDER.pop();
        // Second pop in a row; it closes "卡迭石咒印", so the following accessory sections become its
        // siblings under "饰品配置".
        BUILDER.pop();

        // Opens "杜阿特之心" directly under "饰品配置".
        BUILDER.push("杜阿特之心");
        // Number of hostile entities required, from 1 to 256 with default 6. Its companion radius,
        // default 16 blocks, is defined next.
        HEART_TRIGGER_HOSTILE_COUNT = BUILDER.comment("[杜阿特之心] 可使用主动觉醒前，范围内需要存在的敌对实体数量。")
                .defineInRange("heartTriggerHostileCount", 6, 1, 256);
        HEART_TRIGGER_RADIUS = BUILDER.comment("[杜阿特之心] 检测附近敌对实体数量的半径，单位为格。")
                .defineInRange("heartTriggerRadius", 16, 1, 128);
        // The default of 600 ticks is 30 s of active awakening.
        HEART_ACTIVE_DURATION = BUILDER.comment("[杜阿特之心] 主动觉醒持续时间，单位为 tick。600 tick = 30 秒。")
                .defineInRange("heartActiveDuration", 600, 20, 72000);
        // Experience levels paid per activation, from 0 to 100. A value of 0 makes activation
        // free.
        HEART_ACTIVE_XP_COST = BUILDER.comment("[杜阿特之心] 每次触发主动觉醒需要支付的经验等级。")
                .defineInRange("heartActiveXpCost", 3, 0, 100);
        HEART_PROMPT_INTERVAL = BUILDER.comment("[杜阿特之心] 觉醒提示再次出现前的间隔，单位为 tick。")
                .defineInRange("heartPromptInterval", 40, 1, 72000);
        // Battle-spirit stack cap, from 1 to 100 with default 10. At the default 3.0 damage per
        // stack, 10 stacks add 30 attack damage.
        HEART_BATTLE_STACK_LIMIT = BUILDER.comment("[杜阿特之心] 击杀敌对怪物可叠加的战意最大层数。")
                .defineInRange("heartBattleStackLimit", 10, 1, 100);
        // Timeout in ticks, from 1 to 72000. The default of 100 ticks is 5 s.
        HEART_BATTLE_STACK_TIMEOUT = BUILDER.comment("[杜阿特之心] 战意层数超时时间，单位为 tick。超过此时间未再次击杀敌对怪物则清零。100 tick = 5 秒。")
                .defineInRange("heartBattleStackTimeout", 100, 1, 72000);
        HEART_BATTLE_DAMAGE_PER_STACK = BUILDER.comment("[杜阿特之心] 每层战意额外提供的攻击伤害。")
                .defineInRange("heartBattleDamagePerStack", 3.0D, 0.0D, 1000.0D);
        // The default of 7200 ticks is 360 s (6 minutes), with an upper bound of 720000 ticks (10
        // hours).
        HEART_WARD_COOLDOWN = BUILDER.comment("[杜阿特之心] 满层战意触发免伤后的冷却时间，单位为 tick。7200 tick = 360 秒。")
                .defineInRange("heartWardCooldown", 7200, 20, 720000);
        HEART_WARD_INVULNERABILITY = BUILDER.comment("[杜阿特之心] 触发免伤后获得的无敌时间，单位为 tick。100 tick = 5 秒。")
                .defineInRange("heartWardInvulnerability", 100, 1, 72000);
        // Boolean switch between a manual trigger (true) and an automatic one (false), default
        // true.
        HEART_WARD_MANUAL_TRIGGER = BUILDER.comment("[杜阿特之心] 为 true 时，战意满层后需要玩家手动按键触发免伤；为 false 时满层立即自动触发。")
                .define("heartWardManualTrigger", true);
        // Reach bonus in blocks, a double from 0.0 to 64.0 with default 5.0.
        HEART_DESERT_REACH_BONUS = BUILDER.comment("[杜阿特之心] 佩戴者位于沙漠或恶地群系时获得的交互距离加成。")
                .defineInRange("heartDesertReachBonus", 5.0D, 0.0D, 64.0D);
        // Closes "杜阿特之心".
        BUILDER.pop();

        // Opens "乌拉埃乌斯项链" under "饰品配置".
        BUILDER.push("乌拉埃乌斯项链");
        // The single-string form of define with a validator, so the id must be a registered
        // MobEffect when the config loads. getNecklaceEffect resolves it.
        NECKLACE_EFFECT_ID = BUILDER.comment("[乌拉埃乌斯项链] 项链命中怪物时允许附着的唯一效果 ID，支持其他模组效果。")
                .define("necklaceEffectId", "minecraft:poison", Config::validateEffectName);
        // The default of 200 ticks is 10 s per stack.
        NECKLACE_STACK_TIMEOUT = BUILDER.comment("[乌拉埃乌斯项链] 每层效果持续时间，单位为 tick。200 tick = 10 秒。")
                .defineInRange("necklaceStackTimeout", 200, 1, 72000);
        // The stack count before a burst has a minimum of 2, so a single hit can never complete a
        // burst. The default is 8.
        NECKLACE_MAX_STACKS = BUILDER.comment("[乌拉埃乌斯项链] 爆发前需要叠满的层数。")
                .defineInRange("necklaceMaxStacks", 8, 2, 64);
        // Minimum 0.1, so the burst multiplier cannot be set to zero. The default 3.0 is 300%.
        NECKLACE_BURST_DAMAGE_MULTIPLIER = BUILDER.comment("[乌拉埃乌斯项链] 叠满后爆发伤害倍率。3.0 表示 300%。")
                .defineInRange("necklaceBurstDamageMultiplier", 3.0D, 0.1D, 100.0D);
        // The minimum of 1.0 keeps the rain factor from reducing the burst. Read as a factor on
        // the default 3.0, the default 1.5 gives 4.5.
        NECKLACE_RAIN_BONUS_MULTIPLIER = BUILDER.comment("[乌拉埃乌斯项链] 雨天或雷雨天爆发伤害的额外倍率。1.5 表示额外 50%。")
                .defineInRange("necklaceRainBonusMultiplier", 1.5D, 1.0D, 100.0D);
        // The default of 3600 ticks is 3 minutes of post-burst rewards.
        NECKLACE_RAIN_REWARD_DURATION = BUILDER.comment("[乌拉埃乌斯项链] 雨天爆发后，玩家获得伤害吸收与抗性提升的持续时间，单位为 tick。3600 tick = 3 分钟。")
                .defineInRange("necklaceRainRewardDuration", 3600, 20, 72000);
        // Zero-based amplifier from 0 to 255. The default 4 is level V.
        NECKLACE_RAIN_ABSORPTION_AMPLIFIER = BUILDER.comment("[乌拉埃乌斯项链] 雨天爆发后给予玩家的伤害吸收等级。4 表示伤害吸收 V。")
                .defineInRange("necklaceRainAbsorptionAmplifier", 4, 0, 255);
        // Same zero-based 0 to 255 range as absorption. The default 4 is level V.
        NECKLACE_RAIN_RESISTANCE_AMPLIFIER = BUILDER.comment("[乌拉埃乌斯项链] 雨天爆发后给予玩家的抗性提升等级。4 表示抗性提升 V。")
                .defineInRange("necklaceRainResistanceAmplifier", 4, 0, 255);
        // Closes "乌拉埃乌斯项链".
        BUILDER.pop();

        // Opens "机会骰子6面体". Its keys, such as "enabled", reuse generic names that also appear in
        // later sections. They stay distinct only because each sits under its own pushed section.
        BUILDER.push("机会骰子6面体");
        CHANCE_DIE_ENABLED = BUILDER.comment("是否启用机会骰子6面体的使用与祝福效果。")
                .define("enabled", true);
        // The validator checks only that each element is a non-negative Integer. The default
        // weights 195, 195, 117, 181, 234 and 78 sum to 1000, so face 5 gets 23.4% and face 6 gets
        // 7.8% as relative shares.
        CHANCE_DIE_OUTCOME_WEIGHTS = BUILDER.comment("六个面的相对权重，必须依次提供6个非负整数。")
                .defineList("outcomeWeights", List.of(195, 195, 117, 181, 234, 78),
                        Config::validateNonNegativeInteger);
        // Duration in seconds, not ticks, from 1 to 86400 (one day) with default 60.
        CHANCE_DIE_EFFECT_DURATION_SECONDS = BUILDER.comment("第2面追加伤害效果持续时间，单位为秒。")
                .defineInRange("timedEffectDurationSeconds", 60, 1, 86400);
        // Fractional bonus from 0.0 to 100.0. The default 0.5 is +50% attack speed.
        CHANCE_DIE_ATTACK_SPEED_BONUS = BUILDER.comment("第1面攻击速度加成。0.5 表示提高50%。")
                .defineInRange("attackSpeedBonus", 0.5D, 0.0D, 100.0D);
        // At the default 0.35, a player with 20 max health adds 7 damage.
        CHANCE_DIE_HEALTH_DAMAGE_RATIO = BUILDER.comment("第2面追加玩家最大生命值伤害比例。0.35 表示35%。")
                .defineInRange("healthDamageRatio", 0.35D, 0.0D, 100.0D);
        CHANCE_DIE_FALL_IMMUNITY_ENABLED = BUILDER.comment("第3面是否给予永久摔落伤害免疫。")
                .define("fallImmunityEnabled", true);
        // Revive charges added per roll of face 4, from 0 to 1000000. A value of 0 makes the face
        // add nothing.
        CHANCE_DIE_UNDYING_CHARGES_PER_ROLL = BUILDER.comment("第4面每次抽中时增加的不死图腾复活次数。")
                .defineInRange("undyingChargesPerRoll", 1, 0, 1000000);
        // A value of 0 means unlimited storage of charges.
        CHANCE_DIE_UNDYING_MAX_CHARGES = BUILDER.comment("第4面最多能够储存的复活次数。0 表示不限制。")
                .defineInRange("undyingMaxCharges", 0, 0, 1000000);
        // The minimum of 0.1 keeps the restored health above zero. The default is 1.0.
        CHANCE_DIE_UNDYING_REVIVE_HEALTH = BUILDER.comment("第4面消耗复活次数后恢复的生命值点数。")
                .defineInRange("undyingReviveHealth", 1.0D, 0.1D, 1000000.0D);
        // A probability from 0.0 to 1.0 with default 0.25.
        CHANCE_DIE_DODGE_CHANCE = BUILDER.comment("第5面闪避概率。0.25 表示25%。")
                .defineInRange("dodgeChance", 0.25D, 0.0D, 1.0D);
        CHANCE_DIE_TRUE_DAMAGE_DURATION_SECONDS = BUILDER.comment("第6面真实伤害效果持续时间，单位为秒。")
                .defineInRange("trueDamageDurationSeconds", 60, 1, 86400);
        // At the default 1.0, 12 damage stays 12 as true damage; at 0.5 it would be 6.
        CHANCE_DIE_TRUE_DAMAGE_MULTIPLIER = BUILDER.comment("第6面转换后的真实伤害倍率。1.0 表示100%原伤害。")
                .defineInRange("trueDamageMultiplier", 1.0D, 0.0D, 100.0D);
        // Closes "机会骰子6面体".
        BUILDER.pop();

        // Opens "大型机会骰子".
        BUILDER.push("大型机会骰子");
        LARGE_CHANCE_DIE_ENABLED = BUILDER.comment("是否允许使用大型机会骰子。").define("enabled", true);
        // Wait in seconds as a double, from 0.0 to 60.0 with default 8.25. At 20 ticks per second
        // that is 165 ticks.
        LARGE_CHANCE_DIE_UNLOCK_SECONDS = BUILDER.comment("抽奖动画结束后允许选择结果的等待时间，单位为秒。")
                .defineInRange("selectionUnlockSeconds", 8.25D, 0.0D, 60.0D);
        // Closes "大型机会骰子".
        BUILDER.pop();

        // Opens "永寂玄金图腾".
        BUILDER.push("永寂玄金图腾");
        ETERNAL_SILENCE_TOTEM_ENABLED = BUILDER.comment("是否启用永寂玄金图腾。")
                .define("enabled", true);
        // Seconds of invulnerability after revival, from 0 to 3600 with default 30.
        ETERNAL_SILENCE_TOTEM_INVULNERABLE_SECONDS = BUILDER.comment("复活后的无敌时间，单位为秒。")
                .defineInRange("invulnerableSeconds", 30, 0, 3600);
        // Surge duration in seconds, from 0 to 3600 with default 15, which is half the default
        // invulnerability time.
        ETERNAL_SILENCE_TOTEM_SURGE_SECONDS = BUILDER.comment("复活后攻速与伤害增益持续时间，单位为秒。")
                .defineInRange("surgeSeconds", 15, 0, 3600);
        // Max-health points removed while worn, from 0.0 to 1000.0. The default 5.0 takes a
        // 20-health player to 15.
        ETERNAL_SILENCE_TOTEM_MAX_HEALTH_PENALTY = BUILDER.comment("佩戴时减少的最大生命值点数。")
                .defineInRange("maxHealthPenalty", 5.0D, 0.0D, 1000.0D);
        ETERNAL_SILENCE_TOTEM_EQUIPPED_DAMAGE_BONUS = BUILDER.comment("佩戴时伤害加成。0.5 表示提高50%。")
                .defineInRange("equippedDamageBonus", 0.5D, 0.0D, 100.0D);
        ETERNAL_SILENCE_TOTEM_SURGE_ATTACK_SPEED_BONUS = BUILDER.comment("复活增益的攻击速度加成。1.0 表示提高100%。")
                .defineInRange("surgeAttackSpeedBonus", 1.0D, 0.0D, 100.0D);
        ETERNAL_SILENCE_TOTEM_SURGE_DAMAGE_BONUS = BUILDER.comment("复活增益的攻击伤害加成。0.5 表示提高50%。")
                .defineInRange("surgeDamageBonus", 0.5D, 0.0D, 100.0D);
        // At the default 1.0, a 10-damage hit is followed by a second 10; at 0.5 the second hit
        // would be 5.
        ETERNAL_SILENCE_TOTEM_SECOND_HIT_MULTIPLIER = BUILDER.comment("近战第二段攻击相对原伤害的倍率。1.0 表示完整复制一次伤害。")
                .defineInRange("secondHitDamageMultiplier", 1.0D, 0.0D, 100.0D);
        // Closes "永寂玄金图腾".
        BUILDER.pop();

        // Opens "永寂玄金轮回图腾".
        BUILDER.push("永寂玄金轮回图腾");
        ETERNAL_SILENCE_REBIRTH_TOTEM_ENABLED = BUILDER.comment("是否启用永寂玄金轮回图腾。")
                .define("enabled", true);
        // Cooldown in seconds, from 0 to 86400 with default 90.
        ETERNAL_SILENCE_REBIRTH_TOTEM_COOLDOWN_SECONDS = BUILDER.comment("轮回图腾触发后的冷却时间，单位为秒。")
                .defineInRange("cooldownSeconds", 90, 0, 86400);
        // Closes "永寂玄金轮回图腾".
        BUILDER.pop();

        // Opens "裂变恶灵之心".
        BUILDER.push("裂变恶灵之心");
        FISSION_WRAITH_HEART_ENABLED = BUILDER.comment("是否启用裂变恶灵之心掉落与诅咒七反转仪式。")
                .define("enabled", true);
        // Drop probability from 0.0 to 1.0. The default 1.0 makes the drop certain whenever its
        // condition is met.
        FISSION_WRAITH_HEART_DROP_CHANCE = BUILDER.comment("监守者音爆击杀凋灵时的掉落概率。1.0 表示100%。")
                .defineInRange("dropChance", 1.0D, 0.0D, 1.0D);
        // Ritual length in seconds, from 1 to 3600 with default 15, which is 300 ticks.
        FISSION_WRAITH_HEART_RITUAL_SECONDS = BUILDER.comment("末地水晶汲取仪式持续时间，单位为秒。")
                .defineInRange("ritualSeconds", 15, 1, 3600);
        // Closes "裂变恶灵之心".
        BUILDER.pop();

        // Opens "暮晶戒指".
        BUILDER.push("暮晶戒指");
        TWILIGHT_CRYSTAL_RING_ENABLED = BUILDER.comment("是否启用暮晶戒指的宝箱掉落与佩戴效果。")
                .define("enabled", true);
        // The default 0.02 is about 1 chest in 50.
        TWILIGHT_CRYSTAL_RING_LOOT_CHANCE = BUILDER.comment("全维度战利品宝箱出现概率。0.02 表示2%。")
                .defineInRange("lootChance", 0.02D, 0.0D, 1.0D);
        TWILIGHT_CRYSTAL_RING_MOVEMENT_SPEED_BONUS = BUILDER.comment("佩戴时移动速度加成。0.05 表示5%。")
                .defineInRange("movementSpeedBonus", 0.05D, 0.0D, 100.0D);
        TWILIGHT_CRYSTAL_RING_ATTACK_SPEED_BONUS = BUILDER.comment("佩戴时攻击速度加成。0.08 表示8%。")
                .defineInRange("attackSpeedBonus", 0.08D, 0.0D, 100.0D);
        // Consecutive melee hits required, from 1 to 1000 with default 3. A value of 1 would make
        // every hit qualify.
        TWILIGHT_CRYSTAL_RING_COMBO_HITS = BUILDER.comment("触发额外伤害所需的连续近战命中次数。")
                .defineInRange("comboHits", 3, 1, 1000);
        // Combo window in seconds, with a minimum of 0.05 (one tick) and default 4.0.
        TWILIGHT_CRYSTAL_RING_COMBO_WINDOW_SECONDS = BUILDER.comment("连击保持时间，单位为秒。")
                .defineInRange("comboWindowSeconds", 4.0D, 0.05D, 3600.0D);
        TWILIGHT_CRYSTAL_RING_BONUS_DAMAGE = BUILDER.comment("完成连击后追加的魔法伤害。")
                .defineInRange("bonusMagicDamage", 2.0D, 0.0D, 1000000.0D);
        // Closes "暮晶戒指".
        BUILDER.pop();

        // Opens "缄声护符", which holds one boolean.
        BUILDER.push("缄声护符");
        HUSHED_DEPTHS_AMULET_ENABLED = BUILDER.comment("是否启用缄声护符对尖啸体和监守者的保护。")
                .define("enabled", true);
        // Closes "缄声护符".
        BUILDER.pop();

        // Opens "破灭".
        BUILDER.push("破灭");
        RUIN_TALISMAN_ENABLED = BUILDER.comment("是否启用破灭护符。")
                .define("enabled", true);
        // Minimum 0.001, which keeps the threshold away from zero. At the default 1.0, a wearer
        // with 20 max health needs 20 accumulated damage per count; at 0.5 they would need 10.
        RUIN_DAMAGE_THRESHOLD_RATIO = BUILDER.comment("获得1点计数所需的累计伤害占自身最大生命值比例。1.0 表示100%。")
                .defineInRange("counterDamageThresholdRatio", 1.0D, 0.001D, 1000.0D);
        // Cooldown in seconds as a double, from 0.0 to 3600.0 with default 0.5, which is 10 ticks.
        RUIN_COUNTER_COOLDOWN_SECONDS = BUILDER.comment("获得计数的内置冷却，单位为秒。")
                .defineInRange("counterCooldownSeconds", 0.5D, 0.0D, 3600.0D);
        // Attacks per trigger, from 1 to 1000. The default 3 means every third attack.
        RUIN_ATTACKS_PER_TRIGGER = BUILDER.comment("触发追加伤害所需攻击次数。")
                .defineInRange("attacksPerTrigger", 3, 1, 1000);
        // Counts spent per bonus attack, from 0 to 1000000. A value of 0 makes the bonus cost
        // nothing.
        RUIN_ATTACK_COUNTER_COST = BUILDER.comment("每次追加伤害消耗的计数。")
                .defineInRange("attackCounterCost", 1, 0, 1000000);
        // At the default 0.01, a target with 200 max health takes 2 extra void damage.
        RUIN_ATTACK_DAMAGE_RATIO = BUILDER.comment("追加虚空伤害占目标最大生命值比例。0.01 表示1%。")
                .defineInRange("attackDamageRatio", 0.01D, 0.0D, 100.0D);
        // Counts needed to revive, from 0 to 1000000. The default 10 is 10 separate threshold
        // crossings.
        RUIN_REVIVE_COUNTER_COST = BUILDER.comment("满血复活所需计数。")
                .defineInRange("reviveCounterCost", 10, 0, 1000000);
        // At the default 0.05, a target with 100 max health takes 5 damage from the revive burst.
        RUIN_REVIVE_BURST_DAMAGE_RATIO = BUILDER.comment("复活冲击伤害占目标最大生命值比例。0.05 表示5%。")
                .defineInRange("reviveBurstDamageRatio", 0.05D, 0.0D, 100.0D);
        // Horizontal radius in blocks, from 0.0 to 128.0 with default 3.5.
        RUIN_REVIVE_BURST_RADIUS = BUILDER.comment("复活冲击的水平半径，单位为方块。")
                .defineInRange("reviveBurstRadius", 3.5D, 0.0D, 128.0D);
        // Closes "破灭".
        BUILDER.pop();

        // Opens "永寂复合弓".
        BUILDER.push("永寂复合弓");
        ETERNAL_SILENCE_COMPOUND_BOW_ENABLED = BUILDER.comment("是否启用永寂复合弓的特殊射击逻辑。")
                .define("enabled", true);
        // Minimum 0.05 s, which is one tick. The default 5.0 s is 100 ticks.
        ETERNAL_SILENCE_COMPOUND_BOW_RAPID_DURATION_SECONDS = BUILDER.comment("连射模式最长持续时间，单位为秒。")
                .defineInRange("rapidFireDurationSeconds", 5.0D, 0.05D, 3600.0D);
        ETERNAL_SILENCE_COMPOUND_BOW_RAPID_INTERVAL_TICKS = BUILDER.comment("连射发射间隔，单位为 tick。")
                .defineInRange("rapidFireIntervalTicks", 2, 1, 1200);
        // A probability from 0.0 to 1.0. The default 0.25 puts roughly one in four rapid-fire runs
        // on cooldown.
        ETERNAL_SILENCE_COMPOUND_BOW_COOLDOWN_CHANCE = BUILDER.comment("连射结束后进入冷却的概率。0.25 表示25%。")
                .defineInRange("rapidFireCooldownChance", 0.25D, 0.0D, 1.0D);
        ETERNAL_SILENCE_COMPOUND_BOW_COOLDOWN_SECONDS = BUILDER.comment("触发连射冷却时的持续时间，单位为秒。")
                .defineInRange("rapidFireCooldownSeconds", 5.0D, 0.0D, 3600.0D);
        // Arrows per charged shot, from 1 to 101 with default 3. Both bounds are odd.
        ETERNAL_SILENCE_COMPOUND_BOW_PROJECTILES = BUILDER.comment("普通蓄力发射时生成的弹种数量。建议使用奇数。")
                .defineInRange("projectilesPerShot", 3, 1, 101);
        // Horizontal offset between neighbouring trajectories, from 0.0 to 10.0 with default 0.10.
        // At 0.0 all projectiles share one direction.
        ETERNAL_SILENCE_COMPOUND_BOW_SPREAD = BUILDER.comment("多弹种发射时相邻弹道的水平偏移。")
                .defineInRange("projectileSpread", 0.10D, 0.0D, 10.0D);
        ETERNAL_SILENCE_COMPOUND_BOW_DRAGON_BREATH_DAMAGE = BUILDER.comment("龙息弹种的基础伤害参数。")
                .defineInRange("dragonBreathDamage", 20.0D, 0.0D, 1000000.0D);
        // At the default 0.5, a 16-damage hit adds 8 true damage.
        ETERNAL_SILENCE_COMPOUND_BOW_REVERSED_DAMAGE_RATIO = BUILDER.comment("诅咒七反转后追加真实伤害比例。0.5 表示原伤害的50%。")
                .defineInRange("reversedCurseDamageRatio", 0.5D, 0.0D, 100.0D);
        // Closes "永寂复合弓".
        BUILDER.pop();

        // Opens "穿甲箭".
        BUILDER.push("穿甲箭");
        ARMOR_PIERCING_ARROW_ENABLED = BUILDER.comment("是否启用穿甲箭及其破除王胄护盾的能力。")
                .define("enabled", true);
        ARMOR_PIERCING_ARROW_BREAKS_DYNASTY_SHIELD = BUILDER.comment("穿甲箭命中时是否直接破除王胄护盾。")
                .define("breaksDynastyShield", true);
        // Closes "穿甲箭".
        BUILDER.pop();

        // Opens "两地敕印". Entries here are defined on one line each, and the cast and domain pairs
        // share a layout.
        BUILDER.push("两地敕印");
        EDICT_OF_TWO_LANDS_ENABLED = BUILDER.comment("是否启用两地敕印的佩戴与技能效果。").define("enabled", true);
        // Guilt points paid by the X skill, from 0 to 1000000. The default is 20, against the Y
        // skill's 30.
        EDICT_OF_TWO_LANDS_CAST_GUILT_COST = BUILDER.comment("X 技能消耗的王罪值。").defineInRange("castGuiltCost", 20, 0, 1000000);
        EDICT_OF_TWO_LANDS_DOMAIN_GUILT_COST = BUILDER.comment("Y 技能消耗的王罪值。").defineInRange("domainGuiltCost", 30, 0, 1000000);
        EDICT_OF_TWO_LANDS_CAST_COOLDOWN_SECONDS = BUILDER.comment("X 技能冷却时间，单位为秒。").defineInRange("castCooldownSeconds", 90.0D, 0.0D, 86400.0D);
        EDICT_OF_TWO_LANDS_DOMAIN_COOLDOWN_SECONDS = BUILDER.comment("Y 技能冷却时间，单位为秒。").defineInRange("domainCooldownSeconds", 360.0D, 0.0D, 86400.0D);
        // Minimum 0.05 s, which is one tick. The default 3.0 s is 60 ticks of holding.
        EDICT_OF_TWO_LANDS_CHARGE_SECONDS = BUILDER.comment("X、Y 技能长按凝聚时间，单位为秒。").defineInRange("chargeSeconds", 3.0D, 0.05D, 60.0D);
        EDICT_OF_TWO_LANDS_CAST_RANGE = BUILDER.comment("X 技能搜索敌对实体的半径，单位为方块。").defineInRange("castRange", 12.0D, 1.0D, 256.0D);
        EDICT_OF_TWO_LANDS_DOMAIN_RANGE = BUILDER.comment("Y 技能矩阵半径，单位为方块。").defineInRange("domainRange", 15.0D, 1.0D, 256.0D);
        // Lift time in seconds, from 0.05 to 60.0 with default 0.6, which is 12 ticks.
        EDICT_OF_TWO_LANDS_LIFT_SECONDS = BUILDER.comment("X 技能将目标掀起的时间，单位为秒。").defineInRange("liftSeconds", 0.6D, 0.05D, 60.0D);
        EDICT_OF_TWO_LANDS_SEAL_SECONDS = BUILDER.comment("X 技能将目标悬空封印的时间，单位为秒。").defineInRange("sealSeconds", 10.0D, 0.05D, 3600.0D);
        // Damage interval in seconds, minimum 0.05. With the default 10 s seal, an interval of 2.0
        // gives 5 intervals.
        EDICT_OF_TWO_LANDS_AIR_DAMAGE_INTERVAL_SECONDS = BUILDER.comment("X 技能悬空期间的伤害间隔，单位为秒。").defineInRange("airDamageIntervalSeconds", 2.0D, 0.05D, 3600.0D);
        EDICT_OF_TWO_LANDS_AIR_DAMAGE = BUILDER.comment("X 技能悬空期间每次造成的魔法伤害。").defineInRange("airDamage", 20.0D, 0.0D, 1000000.0D);
        EDICT_OF_TWO_LANDS_CHAIN_DAMAGE = BUILDER.comment("X 技能目标之间连锁时造成的魔法伤害。").defineInRange("chainDamage", 10.0D, 0.0D, 1000000.0D);
        // Pull strength between chained targets, from 0.0 to 10.0 with default 0.18.
        EDICT_OF_TWO_LANDS_CHAIN_PULL_STRENGTH = BUILDER.comment("X 技能连锁拉扯强度。").defineInRange("chainPullStrength", 0.18D, 0.0D, 10.0D);
        // Domain duration in seconds, from 0.05 to 3600 with default 10.0.
        EDICT_OF_TWO_LANDS_DOMAIN_DURATION_SECONDS = BUILDER.comment("Y 技能矩阵持续时间，单位为秒；结束时执行处决。").defineInRange("domainDurationSeconds", 10.0D, 0.05D, 3600.0D);
        // Strength of the pull toward the domain centre, with the same 0.18 default and 0 to 10
        // range as the chain pull.
        EDICT_OF_TWO_LANDS_DOMAIN_PULL_STRENGTH = BUILDER.comment("Y 技能矩阵向中心收束目标的强度。").defineInRange("domainPullStrength", 0.18D, 0.0D, 10.0D);
        // Closes "两地敕印".
        BUILDER.pop();

        // Opens "万世征途".
        BUILDER.push("万世征途");
        ETERNAL_CONQUEST_ENABLED = BUILDER.comment("是否启用万世征途及其成长效果。")
                .define("enabled", true);
        // At the default 5, reaching 10 levels takes 50 qualifying kills.
        ETERNAL_CONQUEST_KILLS_PER_LEVEL = BUILDER.comment("每提升1层淬炼所需亲手击杀的9级王胄护盾实体数量。")
                .defineInRange("killsPerLevel", 5, 1, 1000000);
        ETERNAL_CONQUEST_ATTACK_DAMAGE_PER_LEVEL = BUILDER.comment("每层提供的攻击伤害加成。0.01表示1%。")
                .defineInRange("attackDamagePerLevel", 0.01D, 0.0D, 100.0D);
        // At 0.01 per level, the 0.75 reflection cap is reached at level 75, which is 375 kills
        // with the default 5 per level.
        ETERNAL_CONQUEST_REFLECTION_PER_LEVEL = BUILDER.comment("每层提供的伤害反弹比例。0.01表示1%。")
                .defineInRange("reflectionPerLevel", 0.01D, 0.0D, 1.0D);
        // A ratio from 0.0 to 1.0. It bounds the per-level total, not a single level's share.
        ETERNAL_CONQUEST_REFLECTION_MAX = BUILDER.comment("伤害反弹率上限。0.75表示75%。")
                .defineInRange("reflectionMax", 0.75D, 0.0D, 1.0D);
        // At 0.01 per level, the 0.90 lifesteal cap is reached at level 90, which is 450 kills
        // with the default 5 per level.
        ETERNAL_CONQUEST_LIFESTEAL_PER_LEVEL = BUILDER.comment("每层提供的吸血比例。0.01表示1%。")
                .defineInRange("lifestealPerLevel", 0.01D, 0.0D, 1.0D);
        ETERNAL_CONQUEST_LIFESTEAL_MAX = BUILDER.comment("吸血率上限。0.90表示90%。")
                .defineInRange("lifestealMax", 0.90D, 0.0D, 1.0D);
        // Closes "万世征途".
        BUILDER.pop();
        // Closes "饰品配置". "通用" is pushed next as a top-level section rather than nested under the
        // accessories.
        BUILDER.pop();

        // Opens "通用". It stays open across the drop and "ApepBoss" subsections and is popped only
        // just before the spec is built.
        BUILDER.push("通用");
        // Master switch for the dynasty shield, default true.
        DYNASTY_SHIELD_ENABLED = BUILDER.comment("[通用] 为 true 时启用王朝护盾；为 false 时敌对生物不会获得护盾，已有护盾也不会生效。")
                .define("dynastyShieldEnabled", true);
        // Defaults to false. The entry's text ties it to a command that sets it to true.
        DYNASTY_SHIELD_FORCE_ENABLED = BUILDER.comment(
                "[通用] 强制开启王胄。默认 false 时，仅在附近存在佩戴卡迭石咒印的玩家时启用；/ramessescurse dynasty_shield on 会将其设为 true。"
        ).define("dynastyShieldForceEnabled", false);
        // Five positive levels by default, each checked only as an Integer greater than 0. The
        // lists are matched by index, so dropping an element from one list shifts its pairing with
        // the others.
        DYNASTY_SHIELD_LEVELS = BUILDER.comment("[通用] 王朝护盾可用等级列表。需要与 dynastyShieldMaxValues 一一对应。")
                .defineList("dynastyShieldLevels", List.of(1, 3, 5, 7, 9), Config::validatePositiveInteger);
        // Paired by index with the level list: level 1 → 120, 3 → 160, 5 → 220, 7 → 300, 9 → 400.
        // The validator checks only that each value is a positive Integer.
        DYNASTY_SHIELD_MAX_VALUES = BUILDER.comment("[通用] 王朝护盾每个等级对应的最大护盾值。")
                .defineList("dynastyShieldMaxValues", List.of(120, 160, 220, 300, 400), Config::validatePositiveInteger);
        // Paired by index with the levels: 0, 1000, 2500, 4500 and 7000 for levels 1, 3, 5, 7 and
        // 9. A threat of 3000 meets 2500 but not 4500, which matches level 5 and a 220 shield.
        // Zero is allowed here, unlike in the other two lists.
        DYNASTY_SHIELD_THREAT_THRESHOLDS = BUILDER.comment("[通用] 每个王胄等级所需的最低有效王朝威胁值。需要与 dynastyShieldLevels 一一对应。")
                .defineList("dynastyShieldThreatThresholds", List.of(0, 1000, 2500, 4500, 7000), Config::validateNonNegativeInteger);
        // Opens "词条材料掉落" inside "通用". Each material gets one enable flag followed, further down,
        // by one chance.
        BUILDER.push("词条材料掉落");
        CALMING_TIBIA_DROP_ENABLED = BUILDER.comment("[词条材料掉落] 是否允许狂怒词条掉落镇定胫骨。")
                .define("calmingTibiaDropEnabled", true);
        PITCHFIRE_CRYSTAL_DROP_ENABLED = BUILDER.comment("[词条材料掉落] 是否允许熔融词条掉落沥火凝晶。")
                .define("pitchfireCrystalDropEnabled", true);
        HEART_DEVOURING_REMNANT_DROP_ENABLED = BUILDER.comment("[词条材料掉落] 是否允许弃血词条掉落噬心残印。")
                .define("heartDevouringRemnantDropEnabled", true);
        RAVENOUS_CLAW_FRAGMENT_DROP_ENABLED = BUILDER.comment("[词条材料掉落] 是否允许嗜爪之怒词条掉落嗜爪碎片。")
                .define("ravenousClawFragmentDropEnabled", true);
        FAMINE_CORE_DROP_ENABLED = BUILDER.comment("[词条材料掉落] 是否允许血肉盛宴词条掉落饥荒之核。")
                .define("famineCoreDropEnabled", true);
        VENOM_ORB_DROP_ENABLED = BUILDER.comment("[词条材料掉落] 是否允许瘴气词条掉落剧毒宝珠。")
                .define("venomOrbDropEnabled", true);
        KA_REMNANT_BREATH_DROP_ENABLED = BUILDER.comment("[词条材料掉落] 是否允许复原词条掉落卡之残息。")
                .define("kaRemnantBreathDropEnabled", true);
        LIFE_BINDING_REMNANT_CRYSTAL_DROP_ENABLED = BUILDER.comment("[词条材料掉落] 是否允许血限桎梏词条掉落缚命残晶。")
                .define("lifeBindingRemnantCrystalDropEnabled", true);
        AUTHORITY_FRAGMENT_DROP_ENABLED = BUILDER.comment("[词条材料掉落] 是否允许死亡权柄词条掉落权柄碎片。")
                .define("authorityFragmentDropEnabled", true);
        TRUTH_DROP_ENABLED = BUILDER.comment("[词条材料掉落] 是否允许易伤词条掉落真理。")
                .define("truthDropEnabled", true);
        REVERSE_SCALE_DROP_ENABLED = BUILDER.comment("[词条材料掉落] 是否允许反制词条掉落逆鳞片。")
                .define("reverseScaleDropEnabled", true);
        // Each drop chance defaults to 0.002, about 1 in 500. They all share the 0.0 to 1.0 range.
        CALMING_TIBIA_DROP_CHANCE = BUILDER.comment("[词条材料掉落] 镇定胫骨掉落概率。0.002 表示 0.2%。")
                .defineInRange("calmingTibiaDropChance", 0.002D, 0.0D, 1.0D);
        PITCHFIRE_CRYSTAL_DROP_CHANCE = BUILDER.comment("[词条材料掉落] 沥火凝晶掉落概率。0.002 表示 0.2%。")
                .defineInRange("pitchfireCrystalDropChance", 0.002D, 0.0D, 1.0D);
        HEART_DEVOURING_REMNANT_DROP_CHANCE = BUILDER.comment("[词条材料掉落] 噬心残印掉落概率。0.002 表示 0.2%。")
                .defineInRange("heartDevouringRemnantDropChance", 0.002D, 0.0D, 1.0D);
        RAVENOUS_CLAW_FRAGMENT_DROP_CHANCE = BUILDER.comment("[词条材料掉落] 嗜爪碎片掉落概率。0.002 表示 0.2%。")
                .defineInRange("ravenousClawFragmentDropChance", 0.002D, 0.0D, 1.0D);
        FAMINE_CORE_DROP_CHANCE = BUILDER.comment("[词条材料掉落] 饥荒之核掉落概率。0.002 表示 0.2%。")
                .defineInRange("famineCoreDropChance", 0.002D, 0.0D, 1.0D);
        VENOM_ORB_DROP_CHANCE = BUILDER.comment("[词条材料掉落] 剧毒宝珠掉落概率。0.002 表示 0.2%。")
                .defineInRange("venomOrbDropChance", 0.002D, 0.0D, 1.0D);
        KA_REMNANT_BREATH_DROP_CHANCE = BUILDER.comment("[词条材料掉落] 卡之残息掉落概率。0.002 表示 0.2%。")
                .defineInRange("kaRemnantBreathDropChance", 0.002D, 0.0D, 1.0D);
        LIFE_BINDING_REMNANT_CRYSTAL_DROP_CHANCE = BUILDER.comment("[词条材料掉落] 缚命残晶掉落概率。0.002 表示 0.2%。")
                .defineInRange("lifeBindingRemnantCrystalDropChance", 0.002D, 0.0D, 1.0D);
        AUTHORITY_FRAGMENT_DROP_CHANCE = BUILDER.comment("[词条材料掉落] 权柄碎片掉落概率。0.002 表示 0.2%。")
                .defineInRange("authorityFragmentDropChance", 0.002D, 0.0D, 1.0D);
        TRUTH_DROP_CHANCE = BUILDER.comment("[词条材料掉落] 真理掉落概率。0.002 表示 0.2%。")
                .defineInRange("truthDropChance", 0.002D, 0.0D, 1.0D);
        REVERSE_SCALE_DROP_CHANCE = BUILDER.comment("[词条材料掉落] 逆鳞片掉落概率。0.002 表示 0.2%。")
                .defineInRange("reverseScaleDropChance", 0.002D, 0.0D, 1.0D);
        // Closes "词条材料掉落"; "通用" remains open for the boss section.
        BUILDER.pop();
        // Opens "ApepBoss" inside "通用".
        BUILDER.push("ApepBoss");
        // Stage health values all share an upper bound of 1024.0. The first-stage default is 330.
        APEP_STAGE_ONE_HEALTH = BUILDER.comment("阿佩普第一阶段的最大生命值。")
                .defineInRange("stageOneHealth", 330.0D, 1.0D, 1024.0D);
        APEP_STAGE_TWO_HEALTH = BUILDER.comment("阿佩普第二阶段的最大生命值。")
                .defineInRange("stageTwoHealth", 550.0D, 1.0D, 1024.0D);
        // The default of 1024.0 equals the upper bound, so this value can only be lowered.
        APEP_STAGE_THREE_HEALTH = BUILDER.comment("阿佩普第三阶段的最大生命值。")
                .defineInRange("stageThreeHealth", 1024.0D, 1.0D, 1024.0D);
        // Armor from 0.0 to 30.0 with default 20.0.
        APEP_ARMOR = BUILDER.comment("阿佩普的护甲值。")
                .defineInRange("armor", 20.0D, 0.0D, 30.0D);
        // Reductions are capped at 0.99, so none can reach full immunity. At 0.15, a 100-damage
        // hit becomes 85.
        APEP_STAGE_ONE_DAMAGE_REDUCTION = BUILDER.comment("第一阶段的伤害减免比例。0.15 表示减免 15%。")
                .defineInRange("stageOneDamageReduction", 0.15D, 0.0D, 0.99D);
        APEP_STAGE_TWO_DAMAGE_REDUCTION = BUILDER.comment("第二阶段的伤害减免比例。0.25 表示减免 25%。")
                .defineInRange("stageTwoDamageReduction", 0.25D, 0.0D, 0.99D);
        // At the default 0.35, a 100-damage hit becomes 65.
        APEP_STAGE_THREE_DAMAGE_REDUCTION = BUILDER.comment("第三阶段的伤害减免比例。0.35 表示减免 35%。")
                .defineInRange("stageThreeDamageReduction", 0.35D, 0.0D, 0.99D);
        // Minimum 0.1. With the default 100, a weapon whose base damage is 150 is counted as 100
        // before any stage reduction.
        APEP_MAX_WHITEBOARD_DAMAGE = BUILDER.comment("阶段减伤计算前，每次攻击最多采用的主手白板武器伤害。附魔、NBT 和饰品加成不计入。")
                .defineInRange("maxWhiteboardDamagePerHit", 100.0D, 0.1D, 1000000.0D);
        // The default of 40 ticks is 2 s. It is bounded by 0 to 1200, where 0 means no immunity
        // window.
        APEP_DAMAGE_IMMUNITY_TICKS = BUILDER.comment("成功承受一次伤害后的无敌时间。20 tick = 1 秒。")
                .defineInRange("damageImmunityTicks", 40, 0, 1200);
        APEP_HIT_INVISIBILITY_CHANCE = BUILDER.comment("成功承受一次伤害后进入隐身的概率。")
                .defineInRange("hitInvisibilityChance", 0.25D, 0.0D, 1.0D);
        // The default of 60 ticks is 3 s of invisibility.
        APEP_HIT_INVISIBILITY_TICKS = BUILDER.comment("触发隐身后的持续时间，单位为 tick。")
                .defineInRange("hitInvisibilityTicks", 60, 0, 12000);
        // Black-hole chance per stage rises by default from 0.24 to 0.32 to 0.40.
        APEP_BLACK_HOLE_STAGE_ONE_CHANCE = BUILDER.comment("第一阶段选择黑洞攻击的概率。")
                .defineInRange("blackHoleStageOneChance", 0.24D, 0.0D, 1.0D);
        APEP_BLACK_HOLE_STAGE_TWO_CHANCE = BUILDER.comment("第二阶段选择黑洞攻击的概率。")
                .defineInRange("blackHoleStageTwoChance", 0.32D, 0.0D, 1.0D);
        APEP_BLACK_HOLE_STAGE_THREE_CHANCE = BUILDER.comment("第三阶段选择黑洞攻击的概率。")
                .defineInRange("blackHoleStageThreeChance", 0.40D, 0.0D, 1.0D);
        // The minimum of 40 ticks equals the default warning time. With the defaults, 220 − 40 =
        // 180 ticks remain after the warning.
        APEP_BLACK_HOLE_DURATION_TICKS = BUILDER.comment("黑洞从生成到结束的总持续时间，单位为 tick。")
                .defineInRange("blackHoleDurationTicks", 220, 40, 12000);
        // Warning length in ticks, from 0 to 12000 with default 40. Nothing here requires it to be
        // shorter than the total duration.
        APEP_BLACK_HOLE_WARNING_TICKS = BUILDER.comment("黑洞生成后开始吸引目标前的预警时间，单位为 tick。")
                .defineInRange("blackHoleWarningTicks", 40, 0, 12000);
        // Radius in blocks, from 1.0 to 256.0 with default 30.0.
        APEP_BLACK_HOLE_RADIUS = BUILDER.comment("黑洞吸引与坍缩攻击的半径，单位为格。")
                .defineInRange("blackHoleRadius", 30.0D, 1.0D, 256.0D);
        APEP_BLACK_HOLE_BASE_PULL = BUILDER.comment("黑洞外缘对目标施加的基础吸引力。")
                .defineInRange("blackHoleBasePull", 0.10D, 0.0D, 10.0D);
        // Extra pull near the centre, default 0.34, added on top of the 0.10 base pull.
        APEP_BLACK_HOLE_PROXIMITY_PULL = BUILDER.comment("目标接近事件视界时额外增加的吸引力。")
                .defineInRange("blackHoleProximityPull", 0.34D, 0.0D, 10.0D);
        // A fraction from 0.0 to 1.0. At 0.90 a target keeps 90% of its velocity per pull; at 0.0
        // it would keep none.
        APEP_BLACK_HOLE_VELOCITY_RETENTION = BUILDER.comment("黑洞每次吸引时保留的目标原有速度比例。")
                .defineInRange("blackHoleVelocityRetention", 0.90D, 0.0D, 1.0D);
        // Eclipse-breath chance per stage rises by default from 0.22 to 0.26 to 0.30.
        APEP_ECLIPSE_BREATH_STAGE_ONE_CHANCE = BUILDER.comment("第一阶段选择蚀日吐息的概率。")
                .defineInRange("eclipseBreathStageOneChance", 0.22D, 0.0D, 1.0D);
        APEP_ECLIPSE_BREATH_STAGE_TWO_CHANCE = BUILDER.comment("第二阶段选择蚀日吐息的概率。")
                .defineInRange("eclipseBreathStageTwoChance", 0.26D, 0.0D, 1.0D);
        APEP_ECLIPSE_BREATH_STAGE_THREE_CHANCE = BUILDER.comment("第三阶段选择蚀日吐息的概率。")
                .defineInRange("eclipseBreathStageThreeChance", 0.30D, 0.0D, 1.0D);
        // Warning bounded from 10 to 200 ticks. With the defaults, 96 − 36 = 60 ticks follow the
        // warning.
        APEP_ECLIPSE_BREATH_WARNING_TICKS = BUILDER.comment("蚀日吐息锁定落点后的预警时间，单位为 tick。")
                .defineInRange("eclipseBreathWarningTicks", 36, 10, 200);
        // Total length from 30 to 400 ticks; the default 96 is 4.8 s.
        APEP_ECLIPSE_BREATH_DURATION_TICKS = BUILDER.comment("蚀日吐息从预警到结束的总时间，单位为 tick。")
                .defineInRange("eclipseBreathDurationTicks", 96, 30, 400);
        APEP_ECLIPSE_BREATH_DAMAGE = BUILDER.comment("蚀日吐息每次伤害脉冲的基础伤害。")
                .defineInRange("eclipseBreathDamage", 14.0D, 0.0D, 1000.0D);
        // Beam hit radius in blocks, from 0.5 to 16.0 with default 3.0.
        APEP_ECLIPSE_BREATH_HIT_RADIUS = BUILDER.comment("蚀日吐息光束的判定半径，单位为格。")
                .defineInRange("eclipseBreathHitRadius", 3.0D, 0.5D, 16.0D);
        // Shadow chance per stage rises by default from 0.12 to 0.18 to 0.24.
        APEP_SHADOW_STAGE_ONE_CHANCE = BUILDER.comment("第一阶段选择阿佩普之影的概率。")
                .defineInRange("shadowStageOneChance", 0.12D, 0.0D, 1.0D);
        APEP_SHADOW_STAGE_TWO_CHANCE = BUILDER.comment("第二阶段选择阿佩普之影的概率。")
                .defineInRange("shadowStageTwoChance", 0.18D, 0.0D, 1.0D);
        APEP_SHADOW_STAGE_THREE_CHANCE = BUILDER.comment("第三阶段选择阿佩普之影的概率。")
                .defineInRange("shadowStageThreeChance", 0.24D, 0.0D, 1.0D);
        // Base strike count from 1 to 12 with default 3.
        APEP_SHADOW_STRIKE_COUNT = BUILDER.comment("一次阿佩普之影释放的影袭次数；阶段提升还会额外增加次数。")
                .defineInRange("shadowStrikeCount", 3, 1, 12);
        APEP_SHADOW_DAMAGE = BUILDER.comment("阿佩普之影每次命中的基础伤害。")
                .defineInRange("shadowDamage", 24.0D, 0.0D, 1000.0D);
        APEP_SHADOW_HIT_RADIUS = BUILDER.comment("阿佩普之影掠过路径的判定半径，单位为格。")
                .defineInRange("shadowHitRadius", 3.0D, 0.5D, 16.0D);
        // Total true damage of one locked dive, default 100.0.
        APEP_DIVE_TRUE_DAMAGE = BUILDER.comment("一次锁定俯冲造成的真实伤害总量。")
                .defineInRange("diveTrueDamage", 100.0D, 0.0D, 1000000.0D);
        // Still defined with its key so existing files keep a valid entry. The range is 1 to 20
        // with default 5.
        APEP_DIVE_DAMAGE_PULSES = BUILDER.comment("旧版俯冲连续伤害配置，仅为兼容已有配置文件保留；新版俯冲只在固定落点命中时结算一次。")
                .defineInRange("diveDamagePulses", 5, 1, 20);
        // Upward velocity from 0.0 to 10.0 with default 1.8.
        APEP_DIVE_LAUNCH_VELOCITY = BUILDER.comment("俯冲命中后施加的向上速度；1.8 可将玩家击飞超过 10 格。")
                .defineInRange("diveLaunchVelocity", 1.8D, 0.0D, 10.0D);
        // Boolean switch for sealing Curios items inside the boss area, default true.
        APEP_CURIOS_SEAL_ENABLED = BUILDER.comment("是否封印进入阿佩普战斗区域玩家所佩戴的 Curios 饰品。")
                .define("curiosSealEnabled", true);
        // Radius in blocks from 1.0 to 1024.0 with default 112.0, measured from the island centre.
        APEP_CURIOS_SEAL_RADIUS = BUILDER.comment("从岛屿中心计算的 Curios 封印最大触发半径，单位为格；实际范围不会超过主岛外缘，离岛后解除。")
                .defineInRange("curiosSealRadius", 112.0D, 1.0D, 1024.0D);
        APEP_CURIOS_SEAL_ATTRIBUTE_MODIFIERS = BUILDER.comment("是否禁用被封印 Curios 饰品提供的属性修饰。")
                .define("curiosSealAttributeModifiers", true);
        APEP_CURIOS_SEAL_TICK_EFFECTS = BUILDER.comment("是否禁用被封印 Curios 饰品的标准 curioTick 持续效果。")
                .define("curiosSealTickEffects", true);
        // Allow-empty list, so by default no item is exempt. Each element must be a registered
        // item id, checked by validateItemName.
        APEP_CURIOS_SEAL_WHITELIST = BUILDER.comment("封印期间仍然生效且不显示白膜的饰品 ID 白名单。")
                .defineListAllowEmpty("curiosSealWhitelist", List.of(), Config::validateItemName);
        // Closes "ApepBoss"; the starting-item flags and HUD offsets after it stay directly under
        // "通用".
        BUILDER.pop();
        // Default true.
        START_WITH_SEAL = BUILDER.comment("[通用] 为 true 时，新玩家开局获得卡迭石咒印。").define("startWithSeal", true);
        // Default false, so by default the seal goes into the inventory instead of being equipped.
        START_WITH_SEAL_EQUIPPED = BUILDER.comment("[通用] 为 true 时，新玩家开局直接将卡迭石咒印佩戴在咒印槽位中。开启后不会再额外放入初始背包。").define("startWithSealEquipped", false);
        // The Java field is spelled START_WITH_RAMASSES_MANUAL, but the TOML key is spelled
        // "startWithRamessesManual". Code must use the field name and config files use the key.
        START_WITH_RAMASSES_MANUAL = BUILDER.comment("[通用] 为 true 时，新玩家开局获得一本拉美西斯手册。").define("startWithRamessesManual", true);

        // The HUD offsets all share the range -10000 to 10000 with default 0. Only the Y entries
        // use positive as downward.
        HUD_GUILT_X_OFFSET = BUILDER.comment("[HUD] 王罪条 X 偏移。正数向右，负数向左。")
                .defineInRange("hudGuiltXOffset", 0, -10000, 10000);
        HUD_GUILT_Y_OFFSET = BUILDER.comment("[HUD] 王罪条 Y 偏移。正数向下，负数向上。")
                .defineInRange("hudGuiltYOffset", 0, -10000, 10000);
        HUD_MERCY_X_OFFSET = BUILDER.comment("[HUD] 慈悲条 X 偏移。正数向右，负数向左。")
                .defineInRange("hudMercyXOffset", 0, -10000, 10000);
        HUD_MERCY_Y_OFFSET = BUILDER.comment("[HUD] 慈悲条 Y 偏移。正数向下，负数向上。")
                .defineInRange("hudMercyYOffset", 0, -10000, 10000);
        HUD_SATIETY_DEBT_X_OFFSET = BUILDER.comment("[HUD] 饥饿债条 X 偏移。正数向右，负数向左。")
                .defineInRange("hudSatietyDebtXOffset", 0, -10000, 10000);
        HUD_SATIETY_DEBT_Y_OFFSET = BUILDER.comment("[HUD] 饥饿债条 Y 偏移。正数向下，负数向上。")
                .defineInRange("hudSatietyDebtYOffset", 0, -10000, 10000);
        HUD_HEART_BATTLE_X_OFFSET = BUILDER.comment("[HUD] 战意值文字 X 偏移。正数向右，负数向左。")
                .defineInRange("hudHeartBattleXOffset", 0, -10000, 10000);
        HUD_HEART_BATTLE_Y_OFFSET = BUILDER.comment("[HUD] 战意值文字 Y 偏移。正数向下，负数向上。")
                .defineInRange("hudHeartBattleYOffset", 0, -10000, 10000);

        // Closes "通用", the last open section, so every push above is matched before build runs.
        BUILDER.pop();

        // Runs last so that every define call above is part of the spec. Because each field is
        // final, Java requires every one of them to be assigned in this block before it ends.
        SPEC = BUILDER.build();
    }

    /**
     * Accepts only a String that names a registered MobEffect. A malformed id makes
     * ResourceLocation.tryParse return null, so the check returns false. A bare path such as "poison" parses into the
     * minecraft namespace. An effect from a mod that is not loaded is not in the registry and
     * fails.
     */
    private static boolean validateEffectName(final Object obj) {
        // The pattern variable binds only when obj is a String. An Integer or any other element
        // type makes id null and fails the check.
        ResourceLocation id = obj instanceof String effectName ? ResourceLocation.tryParse(effectName) : null;
        // The null test short-circuits, so containsKey is never called with a null id.
        return id != null && BuiltInRegistries.MOB_EFFECT.containsKey(id);
    }

    /**
     * Accepts only a String whose parsed id is registered as an EntityType. It backs the curse-two
     * and curse-five whitelists, the curse-eight boss list and the single curse-nine kill target.
     */
    private static boolean validateEntityTypeName(final Object obj) {
        // A non-String element or a malformed id both give null, which the next line turns into
        // false.
        ResourceLocation id = obj instanceof String entityId ? ResourceLocation.tryParse(entityId) : null;
        // Registry membership means an id from a mod that is not loaded fails validation.
        return id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id);
    }

    /**
     * Accepts a String naming a registered item. It backs the void-offering list and the Curios
     * whitelist.
     */
    private static boolean validateItemName(final Object obj) {
        ResourceLocation id = obj instanceof String itemId ? ResourceLocation.tryParse(itemId) : null;
        return id != null && BuiltInRegistries.ITEM.containsKey(id);
    }

    /**
     * Validates "itemId" or "itemId=count" entries for the cauldron offering list. The id is only
     * parsed for syntax; unlike validateItemName it is not looked up in the item registry.
     */
    private static boolean validateItemAmountEntry(final Object obj) {
        // Rejects a non-String element and any entry made of whitespace only.
        if (!(obj instanceof String entry) || entry.isBlank()) {
            return false;
        }
        // Splitting at the last "=" keeps a count suffix separate. In "minecraft:milk_bucket=2"
        // the id is "minecraft:milk_bucket" and the count text is "2". In "a=b=3" the id part
        // "a=b" still contains "=", which fails to parse.
        int separator = entry.lastIndexOf('=');
        // Trimming lets "minecraft:honey_bottle = 1" pass. Without an "=" the whole trimmed entry
        // is treated as the id.
        String itemId = separator >= 0 ? entry.substring(0, separator).trim() : entry.trim();
        // A malformed id makes tryParse return null, so the entry is rejected before any count is
        // read.
        if (ResourceLocation.tryParse(itemId) == null) {
            return false;
        }
        // An entry with no "=" is accepted once its id parses, so the count is optional.
        if (separator < 0) {
            return true;
        }
        try {
            // Integer.parseInt after trimming, so "=  3" reads as 3. A count beyond int range also
            // throws and is rejected.
            int amount = Integer.parseInt(entry.substring(separator + 1).trim());
            // The count must be between 1 and 1000000. "=0" and "=-2" are rejected, while
            // "=1000000" passes.
            return amount > 0 && amount <= 1_000_000;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Only an Integer instance greater than zero passes; 0, negatives and values of other numeric
     * types fail. It is used for the shield levels and shield maxima.
     */
    private static boolean validatePositiveInteger(final Object obj) {
        return obj instanceof Integer value && value > 0;
    }

    /**
     * Same check as validatePositiveInteger but admits 0. It is used for the die weights and the
     * shield thresholds.
     */
    private static boolean validateNonNegativeInteger(final Object obj) {
        return obj instanceof Integer value && value >= 0;
    }

    /**
     * Receives every ModConfigEvent on the mod bus, such as loading and reloading, and does
     * nothing with it. Callers read current values directly through each field's get().
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
    }

    /**
     * Reads the current curse-one list on each call and picks the entry at seed modulo its size.
     * With the 8 default entries, seed 10 gives index 2 ("minecraft:hunger") and seed -3 gives
     * floorMod 5 ("minecraft:wither"). It returns null for an empty list.
     */
    public static MobEffect getRandomNegativeEffect(final int seed) {
        return getEffectFromPool(CURSE_1_EFFECT_WHITELIST.get(), seed);
    }

    /**
     * Same seeded pick as the debuff getter, over the reversed-buff list. With the 5 defaults,
     * seed 7 gives index 2, "minecraft:speed". An empty list yields null.
     */
    public static MobEffect getRandomCurseOneReversedEffect(final int seed) {
        return getEffectFromPool(CURSE_1_REVERSED_EFFECT_WHITELIST.get(), seed);
    }

    /**
     * Resolves every whitelist string to an EntityType on each call and picks from the resulting
     * list. ResourceLocation.parse throws on a malformed id, so entries are relied on to have
     * passed validateEntityTypeName.
     */
    public static EntityType<?> getRandomCurseTwoMinionEntityType(final int seed) {
        // The pool is built from the current config value each time, so a reload takes effect on
        // the next call.
        List<EntityType<?>> filteredPool = CURSE_2_REVERSED_ENTITY_WHITELIST.get().stream()
                .map(ResourceLocation::parse)
                .map(BuiltInRegistries.ENTITY_TYPE::get)
                .filter(entityType -> entityType != null)
                .toList();
        // The seed is reduced against the filtered size. With the four default entries, seed 7
        // gives floorMod(7, 4) = 3, the vindicator.
        return getEntityTypeFromPool(filteredPool, seed);
    }

    /**
     * Parses the single necklace id and looks it up in the MobEffect registry on each call. A
     * malformed id would make parse throw; an unregistered one yields no effect.
     */
    public static MobEffect getNecklaceEffect() {
        return BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse(NECKLACE_EFFECT_ID.get()));
    }

    /**
     * Returns true when the entity type's registry key equals any id in the curse-eight boss list.
     * An empty list gives false because anyMatch finds nothing.
     */
    public static boolean isCurseEightBoss(final EntityType<?> entityType) {
        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
        // Without a key there is nothing to compare, so the entity type counts as no boss.
        if (entityId == null) {
            return false;
        }
        // anyMatch stops at the first equal id. parse throws on a malformed entry, unlike the
        // tryParse-and-filter form in the curse-five check.
        return CURSE_8_BOSS_WHITELIST.get().stream()
                .map(ResourceLocation::parse)
                .anyMatch(entityId::equals);
    }

    /**
     * Returns true when the entity type's key appears in the curse-five innocent list. With the
     * default empty list it is always false.
     */
    public static boolean isCurseFiveInnocentEntity(final EntityType<?> entityType) {
        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
        if (entityId == null) {
            return false;
        }
        // tryParse turns a malformed entry into null and the filter drops it, so a bad entry is
        // skipped instead of throwing.
        return CURSE_5_INNOCENT_ENTITY_WHITELIST.get().stream()
                .map(ResourceLocation::tryParse)
                .filter(Objects::nonNull)
                .anyMatch(entityId::equals);
    }

    /**
     * Compares the entity type's key with the single configured kill target. With the default,
     * only "minecraft:husk" matches.
     */
    public static boolean isCurseNineReversedTarget(final EntityType<?> entityType) {
        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
        if (entityId == null) {
            return false;
        }
        // The target string is parsed again on every call, so a reload changes the result
        // immediately. The stored key is the receiver of equals, so the parsed value is never the
        // receiver.
        return entityId.equals(ResourceLocation.parse(CURSE_9_REVERSED_KILL_TARGET.get()));
    }

    /**
     * Shared by both effect getters. It selects one id by seed and resolves it through the
     * MobEffect registry.
     */
    private static MobEffect getEffectFromPool(final List<? extends String> pool, final int seed) {
        // Guards the modulo below: floorMod by a size of 0 would throw ArithmeticException.
        if (pool.isEmpty()) {
            return null;
        }
        // floorMod keeps the index between 0 and size − 1 even for a negative seed. For example,
        // floorMod(-1, 5) is 4, while -1 % 5 would be -1.
        String effectId = pool.get(Math.floorMod(seed, pool.size()));
        // parse throws on a malformed id. An id that is well formed but not registered yields no
        // effect.
        return BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse(effectId));
    }

    /**
     * Picks an already resolved EntityType by seed. An empty pool, such as one where every entry
     * was filtered out, yields null.
     */
    private static EntityType<?> getEntityTypeFromPool(final List<EntityType<?>> pool, final int seed) {
        if (pool.isEmpty()) {
            return null;
        }
        // With a pool of 3 and seed -4, floorMod gives 2, so the last element is chosen.
        return pool.get(Math.floorMod(seed, pool.size()));
    }

}
