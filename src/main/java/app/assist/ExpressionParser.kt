/*
 * Evaluates an arithmetic string by recursive descent, one method per precedence level: parseSum
 * calls parseProduct, which calls parsePower, which calls parseFactor, and parentheses recurse
 * back into parseSum. All methods share the cursor pos. Each advances it past what it consumes and
 * stops at the first character it does not recognise, so pos afterwards shows how much of the
 * input was read.
 */
package app.assist

/**
 * Recursive-descent evaluator for + - * / ^, unary minus, parentheses
 * and a trailing % (divides the preceding value by 100).
 */
internal class ExpressionParser(private val arrayList: String) {

    @JvmField
    var pos = 0

    fun parseSum(): Double {
        var x = parseProduct()
        while (true) {
            if (pos < arrayList.length && (arrayList[pos] == '+' || arrayList[pos] == '-')) {
                val op = arrayList[pos++]
                val y = parseProduct()
                x = if (op == '+') x + y else x - y
            } else return x
        }
    }

    fun parseProduct(): Double {
        var x = parsePower()
        while (true) {
            if (pos < arrayList.length && (arrayList[pos] == '*' || arrayList[pos] == '/')) {
                val op = arrayList[pos++]
                val y = parsePower()
                x = if (op == '*') x * y else x / y
            } else return x
        }
    }

    /**
     * Recurses on the right operand, so powers group right to left: 2^3^2 is 2^9 = 512.
     */
    fun parsePower(): Double {
        val base = parseFactor()
        if (pos < arrayList.length && arrayList[pos] == '^') {
            pos++
            return Math.pow(base, parsePower())
        }
        return base
    }

    fun parseFactor(): Double {
        if (pos < arrayList.length && arrayList[pos] == '-') { pos++; return -parseFactor() }
        if (pos < arrayList.length && arrayList[pos] == '(') {
            pos++
            val inner = parseSum()
            if (pos < arrayList.length && arrayList[pos] == ')') { pos++; return applyPercent(inner) }
            throw IllegalArgumentException()
        }
        val start = pos
        while (pos < arrayList.length && (Character.isDigit(arrayList[pos]) || arrayList[pos] == '.')) pos++
        if (start == pos) throw IllegalArgumentException()
        val num = arrayList.substring(start, pos).toDouble()
        return applyPercent(num)
    }

    /**
     * A % directly after a number or closing parenthesis divides by 100, so "50%" gives 0.5 and
     * "(20+30)%" gives 0.5.
     */
    fun applyPercent(x: Double): Double {
        if (pos < arrayList.length && arrayList[pos] == '%') {
            pos++
            return x / 100.0
        }
        return x
    }
}
