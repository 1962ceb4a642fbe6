/*
 * Holds a question id and an answer id; Lombok generates accessors, equals, hashCode, toString and
 * both constructors.
 */
package com.calrorio.freevideo.events;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class MessageCountEvent {
    private String questionId;
    private String answerId;

}
