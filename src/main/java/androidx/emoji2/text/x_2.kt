package androidx.emoji2.text

typealias x_2 = EmojiSpan
