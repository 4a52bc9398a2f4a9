package app.actions2

/**
 * One entry of the rule catalogue: a condition or action type with its icon, title and hint.
 * The id is the type stored in Cond.type or Act.type.
 */
class RuleEntry(
    @JvmField val id: String,
    @JvmField val icon: String,
    @JvmField val title: String,
    @JvmField val subtitle: String
)
