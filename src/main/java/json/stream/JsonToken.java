/*
 * Lists ten JSON token kinds, from array and object bounds to END_DOCUMENT.
 */
package json.stream;

public enum JsonToken {
    BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
