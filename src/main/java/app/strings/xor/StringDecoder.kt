package app.strings.xor

import app.strings.xor.Base64Decoder

// Decodes an encrypted string: Base64 decoding, then decryption with a key.
// With the stand-in stages beside it, it decodes nothing and every hidden value is "".
object StringDecoder {
    @JvmStatic
    fun decryptString(src: ByteArray, key: Int): String {
        // Perform Base64 decoding
        val decodedEncryptedData = Base64Decoder.decode(src, 0)

        // Perform decryption
        return XorStringDecoder.decode(decodedEncryptedData, key)
    }

    @JvmStatic
    fun decode(src: ByteArray, key: Int): String = decryptString(src, key)
}
